/*
 * Runs the built jar, whose path comes from the jar system property, as separate java processes of
 * the running JDK, and checks them only through their merged output and exit codes. The service
 * test reads one output stream in order with await, so each expected line must come after the one
 * awaited before it. The attacher is then pointed at the live service's pid.
 */
package org.ixredor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Starts the packaged jar as a user would, with no cluster up, and attaches it as an agent.
 */
class ServiceIT {

  static final String JAR = System.getProperty("jar");

  static Process java(String... args) throws Exception {
    List<String> command = new ArrayList<>(
        List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
    command.addAll(List.of(args));
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }

  /** Runs to its end and returns its output. */
  static String output(Process process) throws Exception {
    // Blocks until the child closes its output, normally by exiting; the bounded waitFor then lets
    // exitValue be read, which throws if the process is still running after 30 seconds.
    String text = new String(process.getInputStream().readAllBytes());
    process.waitFor(30, TimeUnit.SECONDS);
    return text;
  }

  /** Reads the child's output until a line holds text, failing after the timeout. */
  static void await(BufferedReader out, StringBuilder seen, String text, long millis)
      throws Exception {
    long end = System.currentTimeMillis() + millis;
    String line;
    // Every line read is kept in seen so a failure shows all output so far; an ended stream stops
    // the loop just as the deadline does.
    while (System.currentTimeMillis() < end && (line = out.readLine()) != null) {
      seen.append(line).append('\n');
      if (line.contains(text)) {
        return;
      }
    }
    throw new AssertionError("No '" + text + "' in:\n" + seen);
  }

  @Test
  void serviceLoopsAndLogsMetricsAndTheAttachedAgentShortensTheInterval() throws Exception {
    // The jar is both the agent, via -javaagent, and the program, via -jar, and host names are
    // resolved through the hosts file in stubs.
    Process service = java("-Djdk.net.hosts.file=stubs/hosts", "-javaagent:" + JAR, "-jar", JAR);
    try (BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()))) {
      StringBuilder seen = new StringBuilder();
      await(out, seen, "Inside premain", 20000);
      await(out, seen, "Started processing", 20000);
      await(out, seen, "\"name\" : \"NODE_MANAGER\"", 20000);
      // Five matches the interval Main passes to Processor; after agentmain the logged wait is
      // expected to drop to 2.
      await(out, seen, "Waiting for 5", 20000);

      Process attacher = java("-cp", JAR, "org.ixredor.agents.AgentAttacher",
          String.valueOf(service.pid()), JAR);
      String printed = output(attacher);
      assertEquals(0, attacher.exitValue(), printed);
      assertTrue(printed.contains("Request jar " + JAR + " with process " + service.pid())
          && printed.contains("Attaching now...") && printed.contains("Detaching now..."), printed);
      await(out, seen, "Inside agentmain", 20000);
      await(out, seen, "Waiting for 2", 20000);
    } finally {
      service.destroy();
      // Waits up to 10 seconds for the destroyed service to end, and throws if it has not.
      service.onExit().get(10, TimeUnit.SECONDS);
    }
  }

  @Test
  void attacherWithoutAJarExitsWithItsMessage() throws Exception {
    // Only a pid is given and no jar, so exit status 1 and the usage message are expected.
    Process attacher = java("-cp", JAR, "org.ixredor.agents.AgentAttacher", "1");
    String printed = output(attacher);
    assertEquals(1, attacher.exitValue());
    assertTrue(printed.contains("Please provide the Java process ID and the agent jar"), printed);
  }
}
