/*
 * Pairs a term with its definition; both fields start null.
 */
package app.model;

public class Gloss {
  public String term;
  public String definition;
}
