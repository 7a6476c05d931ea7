/*
 * Holds the fixed list of collectors that the processor polls. An HDFS name-node collector and a
 * node-manager collector are added once, in the constructor.
 */
package org.ixredor.collector;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectorManager {

  private static final Logger logger = LoggerFactory.getLogger(CollectorManager.class);

  private List<Collector> collectors = new ArrayList<>();

  public CollectorManager() {
    initDefaultCollectors();
    logger.info("Total collectos {}", collectors.size());
  }

  /**
   * Returns the live list, so changes made by a caller affect later polls.
   */
  public List<Collector> getCollectors() {
    return collectors;
  }

  private void initDefaultCollectors() {
    collectors.add(new HDFSCollector());
    collectors.add(new NodeManagerCollector());
  }

}
