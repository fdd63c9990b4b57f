/*
 * Runs a second adaptive four-choice quiz with its own level table. The level read through
 * Prefs.getLevel selects an Annotation in configFor, and buildQuestion passes it to
 * WordRepository.queryAll and asks for the meaning of one of the first four words. onAnswer moves
 * the level after five right or three wrong answers in a row. The streak counters here are static
 * and separate from those in LevelRules, but both classes read and write the same Prefs max level.
 */
package app.tts;

import app.data.WordRepository;
import app.model.Annotation;
import app.model.QuizQuestion;
import app.model.WordDetail;
import info.thana.dictionarychinese.App;

import java.util.List;

public abstract class TimedLevelRules{

  /**
   * Counts consecutive right answers; any wrong answer or reaching five resets it.
   */
  public static int correctStreak = 0;
  /**
   * Counts consecutive wrong answers; any right answer or reaching three resets it.
   */
  public static int wrongStreak = 0;

  /**
   * Maps levels 0 to 64 to a new Annotation whose start and length never rise from one level to
   * the next; for example, level 0 gives 5000000 and 500000, and level 10 gives 50000 and 25000.
   * Length reaches 0 at level 63, and any other level, negative or above 64, gets start 1 and
   * length 0.
   */
  public static Annotation configFor(int level){
    Annotation config = new Annotation();
    switch (level){  
      case 0:
        config.start = 5000000;
        config.length = 500000;
        break;
      case 1:
        config.start = 1500000;
        config.length = 300000;
        break;
      case 2:
        config.start = 800000;
        config.length = 200000;
        break;
      case 3:
        config.start = 400000;
        config.length = 100000;
        break;
        
      case 4:
        config.start = 300000;
        config.length = 80000;
        break;
      case 5:
        config.start = 200000;
        config.length = 70000;
        break;
      case 6:
        config.start = 150000;
        config.length = 60000;
        break;
      case 7:
        config.start = 120000;
        config.length = 50000;
        break;
      case 8:
        config.start = 80000;
        config.length = 40000;
        break;
      case 9:
        config.start = 60000;
        config.length = 30000;
        break;
      case 10:
        config.start = 50000;
        config.length = 25000;
        break;
      case 11:
        config.start = 40000;
        config.length = 20000;
        break;
      case 12:
        config.start = 36000;
        config.length = 18000;
        break;
      case 13:
        config.start = 30000;
        config.length = 15000;
        break;
      case 14:
        config.start = 25000;
        config.length = 12000;
        break;
      case 15:
        config.start = 20000;
        config.length = 10000;
        break;
      case 16:
        config.start = 16000;
        config.length = 8000;
        break;
      case 17:
        config.start = 14000;
        config.length = 7000;
        break;
      case 18:
        config.start = 12000;
        config.length = 6000;
        break;
      case 19:
        config.start = 10000;
        config.length = 5000;
        break;
      case 20:
        config.start = 8000;
        config.length = 4000;
        break;
      case 21:
        config.start = 7000;
        config.length = 3500;
        break;
      case 22:
        config.start = 6000;
        config.length = 3000;
        break;
      case 23:
        config.start = 5000;
        config.length = 2500;
        break;
      case 24:
        config.start = 4500;
        config.length = 2000;
        break;
      case 25:
        config.start = 3500;
        config.length = 1800;
        break;
      case 26:
        config.start = 3000;
        config.length = 1500;
        break;
      case 27:
        config.start = 2500;
        config.length = 1300;
        break;
      case 28:
        config.start = 2200;
        config.length = 1200;
        break;
      case 29:
        config.start = 2000;
        config.length = 1100;
        break;
      case 30:
        config.start = 1500;
        config.length = 1000;
        break;
      case 31:
        config.start = 1250;
        config.length = 1000;
        break;
      case 32:
        config.start = 1200;
        config.length = 800;
        break;
      case 33:
        config.start = 1100;
        config.length = 700;
        break;
      case 34:
        config.start = 1000;
        config.length = 500;
        break;
      case 35:
        config.start = 900;
        config.length = 500;
        break;
      case 36:
        config.start = 800;
        config.length = 400;
        break;
      case 37:
        config.start = 750;
        config.length = 350;
        break;
      case 38:
        config.start = 700;
        config.length = 300;
        break;
      case 39:
        config.start = 600;
        config.length = 300;
        break;
      case 40:
        config.start = 500;
        config.length = 250;
        break;
      case 41:
        config.start = 500;
        config.length = 200;
        break;
      case 42:
        config.start = 450;
        config.length = 200;
        break;
      case 43:
        config.start = 400;
        config.length = 200;
        break;
      case 44:
        config.start = 350;
        config.length = 175;
        break;
      case 45:
        config.start = 300;
        config.length = 150;
        break;
      case 46:
        config.start = 250;
        config.length = 125;
        break;
      case 47:
        config.start = 200;
        config.length = 100;
        break;
      case 48:
        config.start = 150;
        config.length = 75;
        break;
      case 49:
        config.start = 125;
        config.length = 50;
        break;
      case 50:
        config.start = 120;
        config.length = 50;
        break;
      case 51:
        config.start = 100;
        config.length = 45;
        break;
      case 52:
        config.start = 100;
        config.length = 40;
        break;
      case 53:
        config.start = 100;
        config.length = 35;
        break;
      case 54:
        config.start = 90;
        config.length = 25;
        break;
      case 55:
        config.start = 85;
        config.length = 20;
        break;
      case 56:
        config.start = 80;
        config.length = 10;
        break;
      case 57:
        config.start = 75;
        config.length = 10;
        break;
      case 58:
        config.start = 70;
        config.length = 5;
        break;
      case 59:
        config.start = 65;
        config.length = 4;
        break;
      case 60:
        config.start = 64;
        config.length = 3;
        break;
      case 61:
        config.start = 48;
        config.length = 2;
        break;
      case 62:
        config.start = 32;
        config.length = 1;
        break;
      case 63:
        config.start = 24;
        config.length = 0;
        break;
      case 64:
        config.start = 16;
        config.length = 0;
        break;
      default:
        config.start = 1;
        config.length = 0;
        break;
      }
    return config;
  }

  public static QuizQuestion buildQuestion(){
    // The list must hold at least four words, because the answer and all four choices read indices
    // 0 to 3 with List.get.
    List<WordDetail> pool = WordRepository.queryAll(configFor(currentLevel()));
    QuizQuestion question = new QuizQuestion();
    // The random index picks the prompt word and is stored as answerIndex, so if it is 1, the
    // correct choice is choice2, the description of the second pool word.
    int correctIndex = App.randomInRange(0, 4);
    WordDetail cn = pool.get(correctIndex);
    // The quiz runs the other way from LevelRules: the prompt is the word and its pinyin, the
    // choices are meanings, and no text is blanked.
    question.prompt = cn.word;
    question.hint = cn.pinyin;
    question.answerIndex = correctIndex;
    // Each choice is the description of the pool word in the same position, so the slot order
    // matches the pool order.
    question.choice1 = pool.get(0).description;
    question.choice2 = pool.get(1).description;
    question.choice3 = pool.get(2).description;
    question.choice4 = pool.get(3).description;
    return question;
  }

  /**
   * Clears both streaks and stores the level through Prefs.setLevel; the max level is untouched.
   */
  public static void resetLevel(int levelPos1) {
    correctStreak = 0;
    wrongStreak = 0;
    Prefs.setLevel(levelPos1);
  }
  /**
   * Reads the level through Prefs.getLevel on each call, not through the accessor that LevelRules
   * uses.
   */
  public static int currentLevel(){
    return Prefs.getLevel();
  }
  /**
   * Returns true only when the answer moved the level: the fifth right answer in a row calls
   * levelUp and the third wrong one calls levelDown. Example: wrong, wrong, right, wrong, wrong,
   * wrong returns true on the sixth call, because the right answer reset wrongStreak.
   */
  public static boolean onAnswer(boolean isRight){
    if (isRight)
    {
      correctStreak++;
      wrongStreak = 0;
      if (correctStreak == 5)
      {
        // Zeroed before levelUp, so another five right answers are needed for the next step.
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
      if (wrongStreak == 3)
      {
        // Zeroed before levelDown, so three fresh wrong answers are needed to drop again.
        wrongStreak = 0;
        levelDown();
        return true;
      }
      else    
        return false;
    }
  }
  /**
   * Drops the level by one with a floor of 1, so level 0 of configFor is reached only through
   * resetLevel. Example: level 5 with max 8 becomes level 4 with max 7.
   */
  public static void levelDown(){
     int wordLevel = Prefs.getLevel() - 1;
      if (wordLevel < 1)
        wordLevel = 1;
      int maxLevel = Prefs.getMaxLevel();
      // Lowers the shared max by one only if the result is at least 1 and not below the new level;
      // with level 1 and max 1, nothing changes.
      if (maxLevel - 1 >=1 && maxLevel - 1 >= wordLevel)
        Prefs.setMaxLevel(maxLevel -1);
      Prefs.setLevel(wordLevel);
  }  
  /**
   * Raises the level by one with no cap, so from level 65 on, configFor returns start 1 and length
   * 0. The max level follows only when the new level exceeds it.
   */
  public static void levelUp(){
     int wordLevel = Prefs.getLevel() + 1;
     Prefs.setLevel(wordLevel);
      if (wordLevel > Prefs.getMaxLevel())
        Prefs.setMaxLevel(wordLevel);
  }
}
