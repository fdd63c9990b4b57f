package app.model;

/**
 * Citation fields stored as plain strings, year included.
 */
public class Citation {
  public String title;
  public String author;
  public String year;
  public String publisher;
}
