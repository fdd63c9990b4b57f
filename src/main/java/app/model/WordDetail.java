/*
 * Holds a word's traditional form, raw and display pinyin, meaning, example, source, note and a
 * flag.
 */
package app.model;

public class WordDetail {
  // set by DictionaryDatabase
  public String word;
  public String traditional;
  public String rawPinyin;
  public String description;
  public String headword;
  public String pinyin;
  public String meaning;
  public String example;
  public String source;
  public String note;
  public boolean flagged;
}
