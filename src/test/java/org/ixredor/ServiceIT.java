package org.ixredor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Starts the packaged jar as a user would, with no cluster up.
 */
class ServiceIT {

  static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
  static final String JAR = System.getProperty("jar");

  /** Reads the child's output until the line holds text, failing after the timeout. */
  static void await(BufferedReader out, StringBuilder seen, String text, long millis)
      throws Exception {
    long end = System.currentTimeMillis() + millis;
    String line;
    while (System.currentTimeMillis() < end && (line = out.readLine()) != null) {
      seen.append(line).append('\n');
      if (line.contains(text)) {
        return;
      }
    }
    throw new AssertionError("No '" + text + "' in:\n" + seen);
  }

  @Test
  void serviceLoopsAndLogsMetrics() throws Exception {
    Process service = new ProcessBuilder(JAVA, "-Djdk.net.hosts.file=stubs/hosts", "-jar", JAR)
        .redirectErrorStream(true).start();
    try (BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()))) {
      StringBuilder seen = new StringBuilder();
      await(out, seen, "Started processing", 20000);
      await(out, seen, "\"name\" : \"NODE_MANAGER\"", 20000);
      await(out, seen, "Waiting for 5", 20000);
    } finally {
      service.destroy();
      service.onExit().get(10, TimeUnit.SECONDS);
    }
  }
}
