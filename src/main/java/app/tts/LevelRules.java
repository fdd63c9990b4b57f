/*
 * Runs an adaptive four-choice quiz. The level read through Prefs.get3rdLevel selects an
 * Annotation in configFor, and buildQuestion passes it to WordRepository.queryWithRetry and turns
 * the first four words into a question. onAnswer counts streaks: five right answers in a row raise
 * the level and three wrong ones lower it, and either change may also adjust the max level stored
 * in Prefs. The two streak counters are static, so every caller shares them, and resetLevel clears
 * them while setting a new level.
 */
package app.tts;

import app.data.WordRepository;
import app.model.Annotation;
import app.model.QuizQuestion;
import app.model.WordDetail;
import info.thana.dictionarychinese.App;

import java.util.List;

public abstract class LevelRules{

  /**
   * Counts consecutive right answers; onAnswer clears it on any wrong answer and whenever it
   * reaches five.
   */
  public static int correctStreak = 0;
  /**
   * Counts consecutive wrong answers; onAnswer clears it on any right answer and whenever it
   * reaches three.
   */
  public static int wrongStreak = 0;

  /**
   * Returns a new Annotation whose start and length fall as the level rises, so higher levels draw
   * from a smaller, lower window. Level 37 shares the window of level 38, and any level above 99
   * or below 0 gets the default of start 32, length 0.
   */
  public static Annotation configFor(int level){
    Annotation config = new Annotation();
    // Each case sets both fields and then breaks; for example, level 10 gives start 70000 and
    // length 35000, and level 11 gives 50000 and 30000.
    switch (level){  
    case 0:
      config.start = 2500000;
      config.length = 200000;
      break;
    case 1:
      config.start = 2000000;
      config.length = 150000;
      break;
    case 2:
      config.start = 1000000;
      config.length = 100000;
      break;
   case 3:
      config.start = 500000;
      config.length = 100000;
      break;    
    case 4:
      config.start = 400000;
      config.length = 100000;
      break;
    case 5:
      config.start = 300000;
      config.length = 100000;
      break;
    case 6:
      config.start = 200000;
      config.length = 75000;
      break;
    case 7:
      config.start = 150000;
      config.length = 50000;
      break;
    case 8:
      config.start = 100000;
      config.length = 50000;
      break;
    case 9:
      config.start = 80000;
      config.length = 40000;
      break;
    case 10:
      config.start = 70000;
      config.length = 35000;
      break;
    case 11:
      config.start = 50000;
      config.length = 30000;
      break;
    case 12:
      config.start = 40000;
      config.length = 20000;
      break;
    case 13:
      config.start = 35000;
      config.length = 15000;
      break;
   case 14:
      config.start = 32000;
      config.length = 12000;
      break;
   case 15:
      config.start = 30000;
      config.length = 11000;
      break;
   case 16:
      config.start = 28000;
      config.length = 10000;
      break;
   case 17:
      config.start = 27000;
      config.length = 9000;
      break;
   case 18:
      config.start = 25000;
      config.length = 8500;
      break;
   case 19:
      config.start = 24000;
      config.length = 8000;
      break;
   case 20:
      config.start = 23000;
      config.length = 7500;
      break;
   case 21:
      config.start = 22000;
      config.length = 7250;
      break;
   case 22:
      config.start = 21000;
      config.length = 7000;
      break;
   case 23:
      config.start = 20000;
      config.length = 6500;
      break;
   case 24:
      config.start = 19000;
      config.length = 6250;
      break;
   case 25:
      config.start = 18000;
      config.length = 6000;
      break;
   case 26:
      config.start = 17000;
      config.length = 5500;
      break;
   case 27:
      config.start = 16000;
      config.length = 5250;
      break;
   case 28:
      config.start = 15000;
      config.length = 5000;
      break;
   case 29:
      config.start = 14000;
      config.length = 4500;
      break;
   case 30:
      config.start = 13000;
      config.length = 4000;
      break;
   case 31:
      config.start = 12000;
      config.length = 3500;
      break;
   case 32:
      config.start = 11000;
      config.length = 3250;
      break;
   case 33:
      config.start = 10000;
      config.length = 3000;
      break;
   case 34:
      config.start = 9000;
      config.length = 3000;
      break;
   case 35:
      config.start = 8000;
      config.length = 3000;
      break;
   case 36:
      config.start = 7000;
      config.length = 3000;
      break;
    case 37:
    case 38:
      config.start = 6000;
      config.length = 3000;
      break;
    case 39:
      config.start = 5000;
      config.length = 3000;
      break;
    case 40:
      config.start = 5000;
      config.length = 2500;
      break;
   case 41:
      config.start = 4800;
      config.length = 2400;
      break;
   case 42:
      config.start = 4700;
      config.length = 2300;
      break;
   case 43:
      config.start = 4600;
      config.length = 2200;
      break;
    case 44:
      config.start = 4500;
      config.length = 2000;
      break;
   case 45:
      config.start = 4400;
      config.length = 2000;
      break;
   case 46:
      config.start = 4300;
      config.length = 2000;
      break;
   case 47:
      config.start = 4200;
      config.length = 1900;
      break;
   case 48:
      config.start = 4000;
      config.length = 1800;
      break;
   case 49:
      config.start = 4000;
      config.length = 1700;
      break;
   case 50:
      config.start = 4000;
      config.length = 1600;
      break;
   case 51:
      config.start = 3900;
      config.length = 1600;
      break;
   case 52:
      config.start = 3800;
      config.length = 1600;
      break;
   case 53:
      config.start = 3700;
      config.length = 1500;
      break;
   case 54:
      config.start = 3600;
      config.length = 1500;
      break;
   case 55:
      config.start = 3500;
      config.length = 1500;
      break;
   case 56:
      config.start = 3400;
      config.length = 1400;
      break;
   case 57:
      config.start = 3300;
      config.length = 1300;
      break;
   case 58:
      config.start = 3000;
      config.length = 1300;
      break;
   case 59:
      config.start = 2400;
      config.length = 1200;
      break;
   case 60:
      config.start = 2200;
      config.length = 1100;
      break;
   case 61:
      config.start = 2000;
      config.length = 1000;
      break;
   case 62:
      config.start = 1800;
      config.length = 1000;
      break;
   case 63:
      config.start = 1700;
      config.length = 1000;
      break;
   case 64:
      config.start = 1600;
      config.length = 1000;
      break;
   case 65:
      config.start = 1500;
      config.length = 1000;
      break;
   case 66:
      config.start = 1500;
      config.length = 900;
      break;
   case 67:
      config.start = 1250;
      config.length = 8500;
      break;
   case 68:
      config.start = 1200;
      config.length = 800;
      break;
   case 69:
      config.start = 1100;
      config.length = 700;
      break;
   case 70:
      config.start = 1000;
      config.length = 500;
      break;
   case 71:
      config.start = 900;
      config.length = 500;
      break;
   case 72:
      config.start = 800;
      config.length = 400;
      break;
   case 73:
      config.start = 750;
      config.length = 350;
      break;
   case 74:
      config.start = 700;
      config.length = 300;
      break;
   case 75:
      config.start = 600;
      config.length = 300;
      break;
   case 76:
      config.start = 500;
      config.length = 250;
      break;
   case 77:
      config.start = 500;
      config.length = 200;
      break;
   case 78:
      config.start = 450;
      config.length = 200;
      break;
   case 79:
      config.start = 400;
      config.length = 200;
      break;
   case 80:
      config.start = 380;
      config.length = 175;
      break;
   case 81:
      config.start = 360;
      config.length = 150;
      break;
   case 82:
      config.start = 350;
      config.length = 125;
      break;
   case 83:
      config.start = 350;
      config.length = 100;
      break;
   case 84:
      config.start = 350;
      config.length = 75;
      break;
   case 85:
      config.start = 320;
      config.length = 50;
      break;
   case 86:
      config.start = 300;
      config.length = 50;
      break;
   case 87:
      config.start = 290;
      config.length = 45;
      break;
   case 88:
      config.start = 280;
      config.length = 40;
      break;
   case 89:
      config.start = 270;
      config.length = 35;
      break;
   case 90:
      config.start = 260;
      config.length = 25;
      break;
   case 91:
      config.start = 250;
      config.length = 20;
      break;
      
   case 92:
      config.start = 200;
      config.length = 10;
      break;
   case 93:
      config.start = 160;
      config.length = 10;
      break;
   case 94:
      config.start = 150;
      config.length = 5;
      break;
   case 95:
      config.start = 128;
      config.length = 4;
      break;
   case 96:
      config.start = 100;
      config.length = 3;
      break;
   case 97:
      config.start = 80;
      config.length = 2;
      break;
   case 98:
      config.start = 64;
      config.length = 1;
      break;
   case 99:
      config.start = 48;
      config.length = 0;
      break;
   default:
      config.start = 32;
      config.length = 0;
      break;
    }
  return config;
  }
  /**
   * Builds a fill-in-the-blank question. The current level's Annotation goes to queryWithRetry,
   * and one of the first four returned words is the answer: its description becomes the prompt and
   * its pinyin the hint, while the four words and their meanings become the choices.
   */
  public static QuizQuestion buildQuestion(){
    Annotation annotation = configFor(currentLevel());
    // The pool needs at least four entries, since the choices read indices 0 to 3 and List.get
    // throws IndexOutOfBoundsException past the end.
    List<WordDetail> pool = WordRepository.queryWithRetry(annotation);
    QuizQuestion question = new QuizQuestion();
    // The same random index selects the answer entry and is stored as answerIndex, so choice N+1
    // is correct when answerIndex is N; for example, 2 makes choice3 the answer.
    int correctIndex = App.randomInRange(0, 4);
    WordDetail cn = pool.get(correctIndex);
    question.prompt = cn.description;
    question.hint = cn.pinyin;
    question.answerIndex = correctIndex;
    // Choice words and notes keep pool order, and each note is the meaning of the word in the same
    // slot.
    question.choice1 = pool.get(0).word;
    question.choice2 = pool.get(1).word;
    question.choice3 = pool.get(2).word;
    question.choice4 = pool.get(3).word;
    question.choice1Note = pool.get(0).meaning;
    question.choice2Note = pool.get(1).meaning;
    question.choice3Note = pool.get(2).meaning;
    question.choice4Note = pool.get(3).meaning;
    // Blank out the answer inside the prompt
    String appDbName = pool.get(correctIndex).word;
    // String.replace swaps every literal occurrence of the answer word, not only the first, and
    // leaves the prompt unchanged when the word does not appear in it.
    question.prompt =  question.prompt.replace(appDbName, "＿");
    return question;
  }

  /**
   * Clears both streaks before storing the new level, so progress toward a level change does not
   * carry over; the max level is left as it is.
   */
  public static void resetLevel(int levelPos1) {
    correctStreak = 0;
    wrongStreak = 0;
    Prefs.set3rdLevel(levelPos1);
  }
  /**
   * The level is kept in Prefs rather than in this class, so every call reads it through
   * Prefs.get3rdLevel.
   */
  public static int currentLevel(){
    return Prefs.get3rdLevel();
  }
  /**
   * Returns true only when this answer changed the level. For example, right, right, wrong, then
   * five rights returns true on the eighth answer, because the wrong one reset correctStreak to
   * zero.
   */
  public static boolean onAnswer(boolean isRight){
    if (isRight)
    {
      correctStreak++;
      wrongStreak = 0;
      // The streak is zeroed before levelUp, so five more right answers are needed for the next
      // step up.
      if (correctStreak == 5)
      {
        correctStreak = 0;
        levelUp();
        return true;
      }
      else{
        return false;
      }
    }
    else
    {
      correctStreak = 0;
      wrongStreak ++;
      // Three wrong answers in a row step the level down once, and a fourth wrong answer then
      // starts a new count at one.
      if (wrongStreak == 3)
      {
        wrongStreak = 0;
        levelDown();
        return true;
      }
      else    
        return false;
    }
  }
  /**
   * Lowers the level by one but never below 1, so level 0 of configFor is reached only through
   * resetLevel. Example: level 10 with max 12 becomes level 9 with max 11; level 1 with max 1
   * stays at level 1 and the max does not change.
   */
  public static void levelDown(){
     int wordLevel = Prefs.get3rdLevel() - 1;
      if (wordLevel < 1)
        wordLevel = 1;
      int maxLevel = Prefs.getMaxLevel();
      // The max drops by one only if the result stays at least 1 and not below the new level, so
      // this step does not push the max under the new level.
      if (maxLevel - 1 >=1 && maxLevel - 1 >= wordLevel)
        Prefs.setMaxLevel(maxLevel -1);
      Prefs.set3rdLevel(wordLevel);
  }  
  /**
   * Raises the level by one with no upper bound, so past 99 every level gets configFor's default
   * values. The max level is raised only when the new level exceeds it.
   */
  public static void levelUp(){
     int wordLevel = Prefs.get3rdLevel() + 1;
     Prefs.set3rdLevel(wordLevel);
      if (wordLevel > Prefs.getMaxLevel())
        Prefs.setMaxLevel(wordLevel);
  }
}
