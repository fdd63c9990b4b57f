package app.model;

import java.util.HashMap;
import java.util.List;

/**
 * Both fields start as null.
 */
public class Index {
  public List items;
  public HashMap lookup;
}
