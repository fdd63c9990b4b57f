/*
 * Node with an id, label, child list and reference list, plus synonym words and translations. The
 * single-argument constructor leaves label and references null.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Component {
  // synonym words and their translations (DictionaryDatabase.getSynonymGroups)
  public List<String> words = new ArrayList<>();
  public List translations = new ArrayList();
  public int id;
  public String label;
  public List children;
  public List references;

  public Component(int id, String label) {
    this.id = id;
    this.label = label;
    children = new ArrayList();
    references = new ArrayList();
  }

  public Component(int componentID) {
    id = componentID;
    children = new ArrayList();
  }
}
