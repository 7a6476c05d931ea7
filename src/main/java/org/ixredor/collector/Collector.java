/*
 * Contract for a source that yields one Metric per fetch.
 */
package org.ixredor.collector;

import org.ixredor.model.Metric;

public interface Collector {

  Metric fetchMetrics();

  String getUrl();
}
