/*
 * Builds meaning-quiz questions for the current second level and moves that level up or down with
 * answer streaks. Questions come from WordRepository.queryAll, using the config that
 * TimedLevelRules gives for the level. submitAnswer keeps the two static streak counters, which
 * setLevel resets, and writes every level change through Prefs.
 */
package app.tts;

import app.data.WordRepository;
import app.model.QuizQuestion;
import app.model.WordDetail;
import info.thana.dictionarychinese.App;

import java.util.List;

/**
 * The rules of the meaning quiz: the word windows of TimedLevelRules and the streaks of
 * LevelRules, on the second level setting. A question shows an English meaning and four Chinese
 * words with their pinyin.
 */
public abstract class QuizManager {
    /**
     * These streak counters are shared across the whole process; a right answer clears the wrong
     * streak, and a wrong answer clears the right streak.
     */
    public static int correctStreak = 0;
    public static int wrongStreak = 0;

    public static QuizQuestion nextQuestion() {
        // The pool must hold at least four words, and its first four become the choices in order.
        List<WordDetail> pool = WordRepository.queryAll(TimedLevelRules.configFor(getLevel()));
        QuizQuestion question = new QuizQuestion();
        // The bound is exclusive, so answerIndex is 0..3 and is zero-based: 2 means choice3 is the
        // right answer and the prompt is its description.
        question.answerIndex = App.randomInRange(0, 4);
        question.prompt = pool.get(question.answerIndex).description;
        question.choice1 = pool.get(0).word;
        question.choice2 = pool.get(1).word;
        question.choice3 = pool.get(2).word;
        question.choice4 = pool.get(3).word;
        question.choice1Note = pool.get(0).pinyin;
        question.choice2Note = pool.get(1).pinyin;
        question.choice3Note = pool.get(2).pinyin;
        question.choice4Note = pool.get(3).pinyin;
        return question;
    }

    public static void setLevel(int level) {
        // Clearing the streaks keeps a run started on the old level from counting on the new one.
        correctStreak = 0;
        wrongStreak = 0;
        Prefs.set2ndLevel(level);
    }

    public static int getLevel() {
        return Prefs.get2ndLevel();
    }

    /**
     * True when this answer changed the level: five right in a row go up, three wrong go
     * down (not below 1), as in LevelRules.
     */
    public static boolean submitAnswer(boolean isRight) {
        if (isRight) {
            correctStreak++;
            wrongStreak = 0;
            // The first four right answers return false; the fifth clears the streak and raises
            // the level by one.
            if (correctStreak < 5) return false;
            correctStreak = 0;
            int level = getLevel() + 1;
            Prefs.set2ndLevel(level);
            if (level > Prefs.getMaxLevel()) Prefs.setMaxLevel(level);
        } else {
            correctStreak = 0;
            wrongStreak++;
            if (wrongStreak < 3) return false;
            wrongStreak = 0;
            int level = Math.max(1, getLevel() - 1);
            int maxLevel = Prefs.getMaxLevel();
            // The max level drops by one only if it stays at least 1 and not below the new level.
            // For example, level 3 with max 5 gives level 2 and max 4, while level 1 with max 1
            // leaves both unchanged.
            if (maxLevel - 1 >= 1 && maxLevel - 1 >= level) Prefs.setMaxLevel(maxLevel - 1);
            Prefs.set2ndLevel(level);
        }
        // true is reached only on the paths that wrote a new level.
        return true;
    }
}
