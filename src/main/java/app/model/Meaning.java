/*
 * Holds one meaning's text, usage, note and pronunciation, with a count starting at zero.
 */
package app.model;

public class Meaning {
  public int count;
  public String text;
  public String usage;
  public String note;
  public String pronunciation;

  public Meaning() {
    count = 0;
  }
}
