/*
 * Builds metrics that each hold one INTEGER document, publishes them through FilePublisher, and
 * reads the file back line by line. It checks that every metric becomes its own JSON line, in
 * order and appended across calls, and that a write that cannot happen does not throw.
 */
package org.ixredor.publisher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ixredor.model.Document;
import org.ixredor.model.Documents;
import org.ixredor.model.Metric;
import org.ixredor.model.Type;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilePublisherTest {

  static Metric metric(String name) {
    Document document = new Document();
    document.setName("FilesTotal");
    document.setValue("12");
    document.setType(Type.INTEGER);
    Documents documents = new Documents();
    documents.addDocument(document);
    return Metric.builder().name(name).timestamp("2026-01-01T00:00:00Z").document(documents).build();
  }

  @Test
  void appendsOneJsonLineAMetricForEveryCycle(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("metrics.jsonl");
    FilePublisher publisher = new FilePublisher(file.toString());
    publisher.publish(List.of(metric("NAME_NODE"), metric("NODE_MANAGER")));
    publisher.publish(List.of(metric("NAME_NODE"), metric("NODE_MANAGER")));

    List<String> names = new ArrayList<>();
    // Each line is parsed as its own JSON object; four names from two publish calls show the
    // second call appended rather than overwrote.
    for (String line : Files.readAllLines(file)) {
      names.add(new ObjectMapper().readTree(line).get("name").asText());
    }
    assertEquals(List.of("NAME_NODE", "NODE_MANAGER", "NAME_NODE", "NODE_MANAGER"), names);
  }

  @Test
  void aFailedWriteDoesNotThrow(@TempDir Path dir) {
    // The missing folder does not exist in the fresh temp directory, so the write fails, and the
    // test passes only if publish does not throw.
    new FilePublisher(dir.resolve("missing/metrics.jsonl").toString())
        .publish(List.of(metric("NAME_NODE")));
  }
}
