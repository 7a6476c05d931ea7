package org.ixredor.publisher;

import java.util.List;

import org.ixredor.model.Metric;

public class FilePublisher implements Publisher {

  /**
   * Stored here, but publish does nothing with it.
   */
  private String fileName;

  public FilePublisher(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public void publish(List<Metric> metrics) {
  }
}
