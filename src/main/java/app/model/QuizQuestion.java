/*
 * Holds one multiple-choice question as plain public fields: a prompt, a hint, four choices each
 * with a note, and the index of the right choice.
 */
package app.model;

/**
 * One quiz question, under the names the rules classes fill and the three quiz screens read.
 * answerIndex: the right choice, 0..3.
 */
public class QuizQuestion {
    public String prompt, hint;
    public String choice1, choice2, choice3, choice4;
    public String choice1Note, choice2Note, choice3Note, choice4Note;
    public int answerIndex;
}
