/*
 * Stand-in for the cluster services that the collectors read: a Hadoop NameNode's JMX servlet on
 * localhost:9870 and the Spark shuffle service's MBean behind a JMX RMI registry on port 8999.
 * Not the real services: it serves the beans and attribute values of the values file it is given.
 *
 * Start: java stubs/ClusterStandIn.java stubs/cluster-values.txt
 * The values file holds "[object name]" lines, each followed by "attribute=value" lines.
 */

import com.sun.net.httpserver.HttpServer;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class ClusterStandIn {

  /** A bean whose attributes are read-only values from the values file. */
  record Bean(Map<String, Object> values) implements DynamicMBean {

    public Object getAttribute(String name) {
      return values.get(name);
    }

    public AttributeList getAttributes(String[] names) {
      AttributeList list = new AttributeList();
      for (String name : names) {
        if (values.containsKey(name)) {
          list.add(new Attribute(name, values.get(name)));
        }
      }
      return list;
    }

    public void setAttribute(Attribute attribute) {
      throw new UnsupportedOperationException("read-only");
    }

    public AttributeList setAttributes(AttributeList attributes) {
      return new AttributeList();
    }

    public Object invoke(String action, Object[] params, String[] signature) {
      throw new UnsupportedOperationException(action);
    }

    public MBeanInfo getMBeanInfo() {
      MBeanAttributeInfo[] attributes = values.entrySet().stream()
          .map(e -> new MBeanAttributeInfo(e.getKey(), e.getValue().getClass().getName(), e.getKey(),
              true, false, false))
          .toArray(MBeanAttributeInfo[]::new);
      return new MBeanInfo(Bean.class.getName(), "stand-in bean", attributes, null, null, null);
    }
  }

  public static void main(String[] args) throws Exception {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    Map<String, Object> values = null;
    for (String line : Files.readAllLines(Path.of(args[0]))) {
      line = line.strip();
      if (line.startsWith("[")) {
        values = new LinkedHashMap<>();
        server.registerMBean(new Bean(values), new ObjectName(line.substring(1, line.length() - 1)));
      } else if (line.contains("=")) {
        String value = line.substring(line.indexOf('=') + 1).strip();
        values.put(line.substring(0, line.indexOf('=')).strip(),
            value.matches("-?\\d+") ? (Object) Long.valueOf(value) : value);
      }
    }

    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9870), 0);
    http.createContext("/jmx", exchange -> {
      String query = exchange.getRequestURI().getQuery();
      StringJoiner beans = new StringJoiner(",", "{\"beans\":[", "]}");
      try {
        // With no qry parameter this answers with an empty bean list, unlike Hadoop's /jmx
        // servlet, which then lists every bean.
        if (query != null && query.startsWith("qry=")) {
          for (ObjectName name : server.queryNames(new ObjectName(query.substring(4)), null)) {
            // Each bean carries only its name and the file's attributes, without the modelerType
            // entry that Hadoop's servlet adds.
            StringJoiner bean = new StringJoiner(",", "{", "}").add("\"name\":" + quote(name.toString()));
            for (MBeanAttributeInfo info : server.getMBeanInfo(name).getAttributes()) {
              Object value = server.getAttribute(name, info.getName());
              bean.add(quote(info.getName()) + ":"
                  + (value instanceof Number ? value : quote(String.valueOf(value))));
            }
            beans.add(bean.toString());
          }
        }
      } catch (Exception e) {
        // A failing query is only printed, and the response is still 200 with whatever beans were
        // joined before the failure.
        e.printStackTrace();
      }
      byte[] body = beans.toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    http.start();

    // The RMI stub handed to clients names this host, so it leads back to this machine.
    System.setProperty("java.rmi.server.hostname", "localhost");
    LocateRegistry.createRegistry(8999);
    JMXConnectorServerFactory.newJMXConnectorServer(
        new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:8999/jmxrmi"), null, server).start();
    System.out.println("Stand-in ready: HTTP on 9870, JMX RMI on 8999");
  }

  static String quote(String text) {
    return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }
}
