/*
 * Polls three fixed worker hosts over JMX RMI on port 8999. It reads all attributes of the Spark
 * shuffle service MBean and keeps those whose names contain one of five wanted strings, producing
 * a NODE_MANAGER Metric. Hosts are queried one after another. A host that fails contributes no
 * documents instead of failing the whole fetch.
 */
package org.ixredor.collector;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.ixredor.model.Document;
import org.ixredor.model.Documents;
import org.ixredor.model.Metric;
import org.ixredor.model.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service name: NodeManager Object name: Hadoop:name=sparkShuffleService,service=NodeManager
 * <p>
 * Shuffle port - 8999
 */
public class NodeManagerCollector extends AbstractCollector {

  private static final Logger logger = LoggerFactory.getLogger(NodeManagerCollector.class);

  private static final String JMX_URL_FORMAT = "service:jmx:rmi:///jndi/rmi://%s:%d/jmxrmi";
  private static final List<String> WORKER_NODES = List.of("playground-spark-worker-1",
      "playground-spark-worker-2", "playground-spark-worker-3");
  /**
   * Matched as substrings of attribute names, not as exact names.
   */
  private static final List<String> METRIC_NAMES = List.of(
      "shuffle-server.usedDirectMemory", "registeredExecutorsSize",
      "shuffle-server.usedHeapMemory", "numRegisteredConnections", "numActiveConnections"
  );
  private static final String METRIC_NAME = "NODE_MANAGER";
  private static final int PORT = 8999;

  @Override
  public Metric fetchMetrics() {
    // Documents from every host are gathered in host order into one metric.
    List<Document> documentList = new ArrayList<>();
    for (String workerNode : WORKER_NODES) {
      logger.info("Fetching node manager metrics for host {}", workerNode);
      documentList.addAll(fetchMetrics(workerNode, PORT));
    }
    Documents documents = new Documents();
    documents.addDocuments(documentList);
    return Metric.builder().name(METRIC_NAME).document(documents)
        .timestamp(Instant.now().toString()).build();
  }

  private static List<Document> fetchMetrics(String host, int port) {
    try {
      JMXServiceURL url = new JMXServiceURL(String.format(JMX_URL_FORMAT, host, port));
      List<Document> documents = new ArrayList<>();
      // try-with-resources closes each host's connection. The null environment means default
      // connection settings.
      try (JMXConnector jmxc = JMXConnectorFactory.connect(url, null)) {
        MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();

        ObjectName mbeanName = new ObjectName("Hadoop:name=sparkShuffleService,service=NodeManager");

        // Names come from the MBean's own metadata, so every attribute is requested in a single
        // getAttributes call.
        MBeanInfo mBeanInfo = mbsc.getMBeanInfo(mbeanName);
        MBeanAttributeInfo[] attributeInfos = mBeanInfo.getAttributes();
        String[] attributeNames = new String[attributeInfos.length];
        for (int i = 0; i < attributeInfos.length; i++) {
          attributeNames[i] = attributeInfos[i].getName();
        }

        // JMX leaves out attributes it cannot read, so the returned list may be shorter than the
        // requested names.
        AttributeList attributes = mbsc.getAttributes(mbeanName, attributeNames);

        for (Attribute attribute : attributes.asList()) {
          // The inner loop does not stop at the first match, so an attribute that contains two
          // wanted names is added once per match.
          for (String metricName : METRIC_NAMES) {
            if (attribute.getName().contains(metricName)) {
              Document document = new Document();
              // The host prefix keeps the same attribute apart across workers, e.g.
              // playground-spark-worker-2.numActiveConnections.
              String name = String.format("%s.%s", host, attribute.getName());
              document.setName(name);
              document.setValue(String.valueOf(attribute.getValue()));
              document.setType(Type.STRING);
              documents.add(document);
            }
          }
        }
      }
      logger.info("Metrics size found for host {} is {}", host, documents.size());
      return documents;
    } catch (Exception e) {
      // Any failure, such as a refused connection or a missing MBean, is logged and yields an
      // empty list.
      logger.error("Exception while fetching node manager metric for host {}", host, e);
      return Collections.emptyList();
    }
  }
}
