package app.model;

/**
 * Plain key-value pair.
 */
public class Tag {
  public String key;
  public String value;
}
