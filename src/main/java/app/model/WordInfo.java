/*
 * Holds a term with its translation, usage, and rare and primary flags.
 */
package app.model;

public class WordInfo {
  public String term;
  public String translation;
  public boolean isRare;
  public boolean isPrimary;
  public String usage;
}
