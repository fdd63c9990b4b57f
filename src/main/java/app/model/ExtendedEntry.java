/*
 * Adds ranking and grading fields to WordRecord; all start at default values.
 */
package app.model;

public class ExtendedEntry extends WordRecord {
  public int id;
  public int level;
  public int rank;
  public String category;
  public int frequency2;
  public boolean isCommon;
  public int grade;
}
