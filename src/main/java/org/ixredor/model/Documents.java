package org.ixredor.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * The documents of one Metric, in the order they were added.
 */
@Getter
public class Documents {

  /**
   * Lombok's getter returns this list itself, so callers can change its contents.
   */
  private final List<Document> documents = new ArrayList<>();

  public void addDocument(Document document) {
    documents.add(document);
  }

  public void addDocuments(List<Document> documentList) {
    documents.addAll(documentList);
  }
}
