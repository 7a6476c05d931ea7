/*
 * Appends each metric to a UTF-8 file as one line of JSON, opening and closing the file once per
 * publish call.
 */
package org.ixredor.publisher;

import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ixredor.model.Metric;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilePublisher extends AbstractPublisher {

  private static final Logger logger = LoggerFactory.getLogger(FilePublisher.class);

  /**
   * Each cycle's metrics are appended here, one JSON line a metric.
   */
  private String fileName;

  public FilePublisher(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public void publish(List<Metric> metrics) {
    // The append flag keeps earlier cycles' lines; the file is created if absent.
    try (Writer writer = new FileWriter(fileName, StandardCharsets.UTF_8, true)) {
      for (Metric metric : metrics) {
        writer.write(getObjectMapper().writeValueAsString(metric) + System.lineSeparator());
      }
    } catch (Exception e) {
      // A failure skips the rest of this batch, while lines already written stay in the file.
      logger.error("Unable to write metrics to file {}", fileName, e);
    }
  }
}
