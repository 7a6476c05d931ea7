/*
 * Base for publishers, giving each instance one Jackson ObjectMapper for serializing metrics.
 */
package org.ixredor.publisher;

import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class AbstractPublisher implements Publisher {

  final ObjectMapper mapper = new ObjectMapper();

  protected ObjectMapper getObjectMapper() {
    return mapper;
  }
}
