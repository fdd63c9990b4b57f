package app.model;

/**
 * One quiz question. The rules classes and the three quiz screens name its parts differently;
 * this holds every name they use. answerIndex/correctIndex: the right option, 0..3.
 */
public class QuizQuestion {
    // LevelRules, TimedLevelRules
    public String prompt, promptDetail;
    public String option0, option1, option2, option3;
    public String optionDetail0, optionDetail1, optionDetail2, optionDetail3;
    public int answerIndex;
    // QuizFragment (QuizManager)
    public String text, hint;
    public String word1, word2, word3, word4;
    public String translation1, translation2, translation3, translation4;
    // QuizFragment2, QuizFragment3
    public String word;
    public String choice1, choice2, choice3, choice4;
    public String choice1Note, choice2Note, choice3Note, choice4Note;
    public int correctIndex;
}
