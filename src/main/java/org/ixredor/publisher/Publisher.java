/*
 * Sink that receives each cycle's list of collected metrics. Entries may be null when a collector
 * fails.
 */
package org.ixredor.publisher;

import java.util.List;

import org.ixredor.model.Metric;

public interface Publisher {

  void publish(List<Metric> metrics);
}
