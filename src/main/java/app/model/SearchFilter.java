/*
 * Bundles a search scope with a term and a gloss string.
 */
package app.model;

public class SearchFilter {
  public SearchScope scope;
  public String term;
  public String gloss;
}
