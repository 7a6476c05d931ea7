package org.ixredor;

import org.ixredor.processor.Processor;
import org.ixredor.publisher.FilePublisher;
import org.ixredor.publisher.LogPublisher;
import org.ixredor.publisher.Publisher;

/**
 * Starts the metrics service, polling every 5 seconds; given a file name, it publishes to that
 * file, else to the log.
 */
public class Main {

  public static void main(String[] args) {
    // Only the first argument is read, as the output file name; any further arguments are ignored.
    Publisher publisher = args.length > 0 ? new FilePublisher(args[0]) : new LogPublisher();
    new Processor(5, publisher).run();
  }
}
