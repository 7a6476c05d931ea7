/*
 * Writes a values file, starts ClusterStandIn on it as a child java process, and runs both
 * collectors against its HTTP and JMX ports. The second test expects nothing listening on those
 * ports, and checks that the collectors then return null or an empty result instead of throwing.
 */
package org.ixredor.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.ixredor.model.Document;
import org.ixredor.model.Metric;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs both collectors against the cluster stand-in in stubs/, started as the README starts it.
 */
class CollectorsTest {

  @Test
  void collectorsReadTheStandInsValues(@TempDir Path dir) throws Exception {
    Path values = Files.writeString(dir.resolve("values.txt"), String.join("\n",
        "[Hadoop:service=NameNode,name=FSNamesystemState]", "FilesTotal=314", "BlocksTotal=271",
        "[Hadoop:name=sparkShuffleService,service=NodeManager]",
        "shuffle-server.usedDirectMemory=4096", "numActiveConnections=9", "unlistedMetric=1"));
    Process standIn = new ProcessBuilder(
        Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "stubs/ClusterStandIn.java", values.toString()).redirectErrorStream(true).start();
    try {
      BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
      String line;
      while ((line = out.readLine()) != null && !line.startsWith("Stand-in ready")) {
        // its ports are open once it says so
      }

      Metric nameNode = new HDFSCollector().fetchMetrics();
      assertEquals("NAME_NODE", nameNode.getName());
      // The NameNode's attributes are expected in the first document's value as name=value text.
      String beans = nameNode.getDocument().getDocuments().get(0).getValue();
      assertTrue(beans.contains("FilesTotal=314") && beans.contains("BlocksTotal=271"), beans);

      Metric nodeManager = new NodeManagerCollector().fetchMetrics();
      assertEquals("NODE_MANAGER", nodeManager.getName());
      // toMap throws on a repeated document name, so duplicate names fail the test.
      Map<String, String> documents = nodeManager.getDocument().getDocuments().stream()
          .collect(Collectors.toMap(Document::getName, Document::getValue));
      // Six entries are expected: two listed attributes for each of three worker hosts, keyed
      // host.attribute, so unlistedMetric must not be collected.
      assertEquals(6, documents.size(), documents.toString());
      for (int worker = 1; worker <= 3; worker++) {
        String host = "playground-spark-worker-" + worker;
        assertEquals("4096", documents.get(host + ".shuffle-server.usedDirectMemory"));
        assertEquals("9", documents.get(host + ".numActiveConnections"));
      }
    } finally {
      standIn.destroy();
      standIn.onExit().get(10, TimeUnit.SECONDS);
    }
  }

  @Test
  void collectorsWithNothingListeningDoNotThrow() {
    assertNull(new HDFSCollector().fetchMetrics());
    Metric nodeManager = new NodeManagerCollector().fetchMetrics();
    assertTrue(nodeManager.getDocument().getDocuments().isEmpty());
  }
}
