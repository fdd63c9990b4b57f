package app.model;

import java.util.HashMap;
import java.util.List;

/**
 * Both fields start as null.
 */
public class Index {
  // the meanings in order, and meaning -> entries (DictionaryDatabase.getSearchResults)
  public List items;
  public HashMap lookup;
}
