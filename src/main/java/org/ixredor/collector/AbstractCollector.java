/*
 * Base for HTTP-backed collectors: each one shares a Jackson mapper and fetches the body at
 * getUrl() through HTTPRequest, so subclasses must override the null default.
 */
package org.ixredor.collector;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.ixredor.request.HTTPRequest;

public abstract class AbstractCollector implements Collector {

  ObjectMapper mapper = new ObjectMapper();

  protected String getContents() {
    HTTPRequest httpRequest = new HTTPRequest(getUrl());
    return httpRequest.getResponse();
  }

  protected ObjectMapper getObjectMapper() {
    return mapper;
  }

  @Override
  public String getUrl() {
    return null;
  }

}
