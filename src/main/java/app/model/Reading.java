/*
 * Holds a reading's text, headword, pinyin and span indices. The no-argument constructor uses "-"
 * as separator; the other accepts any value, null included.
 */
package app.model;

public class Reading {
  // set by DictionaryDatabase
  public String text;
  public String chinese;
  public int number;
  public int id;
  public int tag;
  public String headword;
  public String pinyin;
  public String variant;
  public int strokeCount;
  public int startIndex;
  public int endIndex;
  public String separator;

  public Reading(String separator) { this.separator = separator; }

  public Reading() {
    separator = "-";
  }
}
