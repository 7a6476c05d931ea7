package org.ixredor.request;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A GET request whose response body is read as a String.
 */
public class HTTPRequest {

  private static final Logger logger = LoggerFactory.getLogger(HTTPRequest.class);

  private final String url;

  public HTTPRequest(String url) {
    this.url = url;
  }

  /**
   * Returns the response body, or null when the request fails.
   */
  public String getResponse() {
    // Catching Exception also covers a malformed URL, which URI.create reports as
    // IllegalArgumentException.
    try {
      HttpRequest request = HttpRequest.newBuilder(URI.create(url)).GET().build();
      // The body is returned whatever the status code, so an error page comes back as text, not
      // null.
      return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    } catch (Exception e) {
      logger.error("Request to {} failed", url, e);
      return null;
    }
  }
}
