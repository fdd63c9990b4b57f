package j6;

import java.util.List;

public class ResultGridAdapter {

  /**
   * The raw List carries no element type, so contents are unchecked.
   */
  public List items;
  public String title;

  public ResultGridAdapter (List items, String title) {
    this.items = items;
    this.title = title;
  }

}
