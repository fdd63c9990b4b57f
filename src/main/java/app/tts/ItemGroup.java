/*
 * Pairs a title with a list of items, both kept in public fields set by the constructor.
 */
package app.tts;

import java.util.List;

public class ItemGroup {

  /**
   * The raw List carries no element type, so contents are unchecked.
   */
  public List items;
  public String title;

  public ItemGroup (List items, String title) {
    this.items = items;
    this.title = title;
  }

}
