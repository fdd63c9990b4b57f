/*
 * Holds a word, its translation, and learned and marked flags that the constructor starts false.
 */
package app.tts;

public class DictEntry{  
    public String word;
    public String translation;
    public boolean learned;
    public boolean marked;
   public DictEntry(String word, String translation){
     this.translation = translation;
     this.word = word;
     this.learned = false;
     this.marked = false;
   }
  
}
