package org.ixredor.model;

import lombok.Data;

/**
 * One named value of a Metric.
 */
@Data
public class Document {

  private String name;
  /**
   * Kept as text, e.g. "12", next to its Type such as INTEGER.
   */
  private String value;
  private Type type;
}
