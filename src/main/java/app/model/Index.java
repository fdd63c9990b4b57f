package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both fields start as null.
 */
public class Index {
  // meaning -> entries, and the meanings in order (DictionaryDatabase.getSearchResults)
  public HashMap groups;
  public ArrayList keys;
  public List items;
  public HashMap lookup;
}
