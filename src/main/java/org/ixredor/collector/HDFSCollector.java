/*
 * Reads the name node's FSNamesystemState JMX JSON over HTTP and turns its top-level keys into a
 * NAME_NODE Metric. Each kept key becomes one document tagged INTEGER. A fetch or parse failure is
 * logged and yields null, which the caller gets as is.
 */
package org.ixredor.collector;

import com.fasterxml.jackson.core.type.TypeReference;

import java.time.Instant;
import java.util.Map;

import org.ixredor.model.Document;
import org.ixredor.model.Documents;
import org.ixredor.model.Metric;
import org.ixredor.model.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HDFSCollector extends AbstractCollector {

  private static final Logger logger = LoggerFactory.getLogger(HDFSCollector.class);

  private static final String METRIC_NAME = "NAME_NODE";

  @Override
  public Metric fetchMetrics() {
    String contents = getContents();
    try {
      Map<String, Object> map = mapper.readValue(contents, new TypeReference<Map<String, Object>>() {
      });
      return convertToMetric(map);
    } catch (Exception e) {
      logger.error("Unable to fetch HDFSCollector metrics", e);
    }
    return null;
  }

  private Metric convertToMetric(Map<String, Object> contents) {
    String timestamp = Instant.now().toString();
    Documents documents = new Documents();
    int count = 0;
    for( Map.Entry< String, Object > entry : contents.entrySet()){
      Document document = new Document();
      document.setName(entry.getKey());
      // Nested objects or lists become their toString text rather than separate documents.
      document.setValue(String.valueOf(entry.getValue()));
      // Every value is tagged INTEGER, whatever its JSON type.
      document.setType(Type.INTEGER);
      documents.addDocument(document);
      // The check uses the pre-increment value. Entries one to four compare 0 to 3 and continue;
      // the fifth compares 4 > 3 and breaks after being added, so there are at most five
      // documents.
      if(count++ > 3){
        break;
      }
    }
    return Metric.builder().name(METRIC_NAME)
        .timestamp(timestamp)
        .document(documents)
        .build();
  }

  @Override
  public String getUrl() {
    return "http://localhost:9870/jmx?qry=Hadoop:service=NameNode,name=FSNamesystemState";
  }
}
