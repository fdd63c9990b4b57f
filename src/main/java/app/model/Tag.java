/*
 * Holds a tag's Chinese and English labels along with a key-value pair.
 */
package app.model;

public class Tag {
  public String chinese;
  public String english;
  public String key;
  public String value;
}
