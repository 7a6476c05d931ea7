package org.ixredor;

import org.ixredor.processor.Processor;
import org.ixredor.publisher.LogPublisher;

/**
 * Starts the metrics service, polling every 5 seconds.
 */
public class Main {

  public static void main(String[] args) {
    new Processor(5, new LogPublisher()).run();
  }
}
