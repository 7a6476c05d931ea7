package org.ixredor.model;

import lombok.Builder;
import lombok.Getter;

/**
 * One named, timestamped set of documents from a collector.
 */
@Getter
@Builder
public class Metric {

  private String name;
  private String timestamp;
  /**
   * Holds every Document of this metric, not just one.
   */
  private Documents document;
}
