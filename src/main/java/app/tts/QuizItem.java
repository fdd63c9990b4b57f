package app.tts;

public class QuizItem{
  public int index;
  public String meaning;
  public String pinyin;
  public String character;
  /**
   * A Boolean object, so it can hold null, though the constructor always sets it to false.
   */
  public Boolean answered;
  public QuizItem(int index, String pinyin, String character, String meaning){
    this.index = index;
    this.meaning = meaning;
    this.pinyin = pinyin;
    this.character = character;
    this.answered = false;
  }
}
