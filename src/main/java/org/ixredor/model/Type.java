/*
 * Value tag on each Document: HDFS values use INTEGER, node-manager values STRING.
 */
package org.ixredor.model;

public enum Type {
  INTEGER, STRING
}
