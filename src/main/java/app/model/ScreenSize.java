/*
 * Holds an immutable width and height pair whose values are set once by the constructor and
 * afterwards only read.
 */
package app.model;

/**
 * A width and height, in dp, as worked out by Prefs.wSize and Prefs.popupSize.
 */
public class ScreenSize {
  private final int width;
  private final int height;

  public ScreenSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() { return width; }

  public int getHeight() { return height; }
}
