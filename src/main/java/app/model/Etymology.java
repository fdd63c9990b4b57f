/*
 * Holds a word's etymology; the one-argument constructor sets only the word and leaves every other
 * field null.
 */
package app.model;

public class Etymology {
  public String word;
  public String meaning;
  public String pronunciation;
  public String origin;
  public String sourceLanguage;
  public String gloss;
  public String romanization;

  public Etymology(String word) { this.word = word; }

  public Etymology(String word, String meaning, String pronunciation, String origin) {
    this.word = word;
    this.meaning = meaning;
    this.pronunciation = pronunciation;
    this.origin = origin;
  }
}
