/*
 * Names metric kinds; its single constant is SHUFFLE.
 */
package org.ixredor.model;

public enum MetricName {
  SHUFFLE
}
