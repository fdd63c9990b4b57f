/*
 * Holds four verb-form strings plus title, author, year and publisher, all public and initially
 * null.
 */
package app.model;

public class Citation {
  // verb forms, set by DictionaryDatabase.getVerbForms
  public String v0;
  public String v1;
  public String v2;
  public String v3;
  public String title;
  public String author;
  public String year;
  public String publisher;
}
