package app.tts;

public class TextPair{
  public String first;
  public String second;
  /**
   * The second field stays null with this constructor.
   */
  public TextPair(String first){
    this.first = first;
  }
  public TextPair(String first, String second){
    this.first = first;
    this.second = second;
  }

}
