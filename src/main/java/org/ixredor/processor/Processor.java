package org.ixredor.processor;

import java.util.ArrayList;
import java.util.List;

import org.ixredor.collector.Collector;
import org.ixredor.collector.CollectorManager;
import org.ixredor.model.Metric;
import org.ixredor.publisher.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a loop until its thread is interrupted: collect from every collector, publish, then sleep.
 */
public class Processor {

  private static final Logger logger = LoggerFactory.getLogger(Processor.class);

  private CollectorManager collectorManager;
  private int pollInterval;
  private Publisher publisher;

  public Processor(int pollInterval, Publisher publisher) {
    this.collectorManager = new CollectorManager();
    this.pollInterval = pollInterval;
    this.publisher = publisher;
  }

  public void run() {
    logger.info("Started processing from new machine");
    while (!Thread.currentThread().isInterrupted()) {
      List<Metric> metrics = new ArrayList<>();
      logger.info("collectorManager is null {}", (collectorManager == null));
      for (Collector collector : collectorManager.getCollectors()) {
        // A failed collector adds a null entry, which is passed on to the publisher.
        metrics.add(collector.fetchMetrics());
      }
      publisher.publish(metrics);
      // The interval comes from getInterval rather than the pollInterval field, so the agent's
      // rewrite takes effect on the next cycle.
      delay(getInterval());
    }
  }

  // Rewritten at runtime by the attached agent
  private int getInterval() {
    return 5;
  }

  private void delay(int pollIntervalInSec) {
    logger.info("Waiting for {}", pollIntervalInSec);
    try {
      // Seconds are turned into milliseconds, for example 5 gives 5000.
      Thread.sleep(1000 * pollIntervalInSec);
    } catch (Exception e) {
      // If the thread is interrupted, the interrupt is logged and kept, so the loop ends.
      logger.error("Sleep interrupted");
      Thread.currentThread().interrupt();
    }
  }
}
