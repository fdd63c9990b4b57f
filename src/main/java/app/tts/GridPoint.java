/*
 * Holds a column and row, set at construction, plus width, height and scale.
 */
package app.tts;

public class GridPoint {
  public int column;
  public int row;
  public int width;
  public int height;
  public float scale;
  public GridPoint(int column, int row){
   this.column = column;
   this.row = row;
  }
}
