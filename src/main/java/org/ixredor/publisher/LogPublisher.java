/*
 * Logs each metric as pretty-printed JSON at info level.
 */
package org.ixredor.publisher;

import java.util.List;

import org.ixredor.model.Metric;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogPublisher extends AbstractPublisher {

  private static final Logger logger = LoggerFactory.getLogger(LogPublisher.class);

  @Override
  public void publish(List<Metric> metrics) {
    logger.info("Start of writing metrics to log");
    for (Metric metric : metrics) {
      // The try sits inside the loop, so one metric that fails to serialize does not stop the
      // others from being logged.
      try {
        String serializedMetric = getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(metric);
        logger.info(serializedMetric);
      } catch (Exception e) {
        logger.error("Unable to write metrics to log", e);
      }
    }
  }
}
