/*
 * Runs a four-choice quiz screen whose questions, level and streak counts come from
 * TimedLevelRules. onCreate loads colors and drawables from mainActivity, and onCreateView binds
 * the views, wires the level grid and heart button, and shows the first question through
 * bindQuestion. A tap on a choice is scored once, passed to TimedLevelRules.onAnswer and colored;
 * delayed Handler posts then bind the next question and hide the icons. nextQuestion may also
 * start an interstitial load that AdLoadCallback shows. The heart toggles whether the prompt is
 * kept in WordRepository for review.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.adapter.LevelGridAdapter;
import app.data.WordRepository;
import app.dialog.ConfirmDialog;
import app.dialog.PopupDialog;
import app.tts.Prefs;
import app.tts.TimedLevelRules;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class QuizFragment3
        extends BaseAdFragment
        implements View.OnClickListener {

    TextView questionText, hintText;
    TextView levelText;
    TextView choice1Text, choice2Text, choice3Text, choice4Text;

    ImageView resultIcon, feedbackIcon;

    ImageView heartButton;

    Drawable streakIcon1, streakIcon2, streakIcon3, streakIcon4, streakIcon5;

    Drawable wrongStreakIcon1, wrongStreakIcon2, wrongStreakIcon3;

    Drawable correctIcon, wrongIcon;

    Drawable heartFilledIcon, heartEmptyIcon;

    float textSize;

    /**
     * Page index passed through newInstance under the key "p" and restored in onCreate; it stays 0
     * when the fragment has no arguments.
     */
    int page = 0;

    // Set once a choice is scored; cleared when the next question is bound.
    boolean answered;

    int
            defaultTextColor,
            hintColor,
            correctColor,
            wrongColor;

    /**
     * Ad threshold checked in nextQuestion: an ad is requested when App.randomInRange(0, 100)
     * returns less than this value. Each request lowers it, so it decays over a session.
     */
    int adChance = 23;

    /**
     * Posted 900 ms after a level change; it removes the level-up or level-down icon from the
     * layout with GONE.
     */
    private void hideResultIcon() {
        resultIcon.setVisibility(View.GONE);
    }

    /**
     * Binds the new question first, so an ad load never delays the next question.
     * InterstitialAd.load is asynchronous, and AdLoadCallback shows the ad only when loading
     * succeeds.
     */
    private void nextQuestion() {

        bindQuestion();

        if (mainActivity.adsEnabled
                && App.randomInRange(0, 100) < adChance) {

            AdRequest req = new AdRequest.Builder().build();

            AdLoadCallback callback = new AdLoadCallback(this);

            InterstitialAd.load(
                    mainActivity,
                    "YOUR_AD_UNIT_ID",
                    req,
                    callback);

            // The threshold falls by 6 while it is above 11 and by 1 down to a floor of 5, and
            // only when an ad is requested: 23 → 17 → 11 → 10 → 9 → 8 → 7 → 6 → 5, then it stays
            // at 5.
            if (adChance > 5) {
                if (adChance > 11) adChance -= 5;
                adChance--;
            }
        }
    }

    /**
     * Runs 900 ms after every answer. resultIcon uses GONE and leaves the layout, while
     * feedbackIcon uses INVISIBLE and keeps its space, so the choices below it do not shift.
     */
    private void hideFeedback() {
        resultIcon.setVisibility(View.GONE);
        feedbackIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses WordRepository.isCached(prompt) as the review state. A cached word is removed with
     * removeReference, an uncached one is added through lookupWord, and the heart drawable and a
     * snackbar mirror the new state.
     */
    private void toggleReview(View v) {

        // Already reviewed
        if (WordRepository.isCached(question.prompt)) {
            WordRepository.removeReference(question.prompt);

            heartButton.setImageDrawable(heartEmptyIcon);

            String msg = "\"" + question.prompt + "\" IS REMOVED FROM REVIEW";

            App.showSnackbar(mainActivity, mainActivity.contentView,
                    msg, Snackbar.LENGTH_SHORT, null, null);

        } else {

            WordRepository.lookupWord(question.prompt);
            heartButton.setImageDrawable(heartFilledIcon);

            if (mainActivity != null) {
                String msg = "\"" + question.prompt + "\" IS ADDED INTO REVIEW";

                App.showSnackbar(mainActivity, mainActivity.contentView,
                        msg, Snackbar.LENGTH_SHORT, null, null);
            }
        }
    }

    /**
     * Bound to taps on the hint. The word returned by WordRepository.getFieldValue(hint, prompt)
     * is passed to mainActivity.lookup with "zh-cn", the same call bindQuestion makes for auto
     * speech.
     */
    private void openTranslate(View v) {

        String word =
                WordRepository.getFieldValue(
                        question.hint,
                        question.prompt
                );

        mainActivity.lookup(word, "zh-cn");
    }

    /**
     * Replaces the current question with a fresh one from TimedLevelRules.buildQuestion and resets
     * the choice views. It also runs after a level is picked in the grid, so the question always
     * matches the level just set.
     */
    private void bindQuestion() {

        feedbackIcon.setVisibility(View.INVISIBLE);

        question = TimedLevelRules.buildQuestion();

        // Re-arms onClick; until this runs, further taps on the old choices are ignored.
        answered = false;

        questionText.setText(question.prompt);
        hintText.setText(question.hint);

        choice1Text.setText(question.choice1);
        choice2Text.setText(question.choice2);
        choice3Text.setText(question.choice3);
        choice4Text.setText(question.choice4);

        // onClick recolors and bolds the chosen and correct choices, so every choice is set back
        // to the default color and typeface before it shows new text.
        choice1Text.setTextColor(defaultTextColor);
        choice2Text.setTextColor(defaultTextColor);
        choice3Text.setTextColor(defaultTextColor);
        choice4Text.setTextColor(defaultTextColor);

        choice1Text.setTypeface(Typeface.DEFAULT);
        choice2Text.setTypeface(Typeface.DEFAULT);
        choice3Text.setTypeface(Typeface.DEFAULT);
        choice4Text.setTypeface(Typeface.DEFAULT);

        // Pronounce
        if (Prefs.isAutoTts()) {
            // With auto speech on, each new question's word is sent to mainActivity.lookup with
            // "zh-cn" as soon as it is shown.
            String word2 =
                    WordRepository.getFieldValue(
                            question.hint,
                            question.prompt
                    );

            mainActivity.lookup(word2, "zh-cn");
        }

        // Review state
        if (WordRepository.isCached(question.prompt))
            heartButton.setImageDrawable(heartFilledIcon);
        else
            heartButton.setImageDrawable(heartEmptyIcon);
    }

    /**
     * The page goes into the arguments Bundle rather than a field, so onCreate can read it back
     * when the system recreates the fragment.
     */
    public static QuizFragment3 newInstance(int page) {
        QuizFragment3 f = new QuizFragment3();

        Bundle args = new Bundle();

        args.putInt("p", page);

        f.setArguments(args);

        return f;
    }

    public QuizFragment3() {
    }

    /**
     * Dereferences mainActivity for every color and drawable, so mainActivity must already be set
     * when onCreate runs. All icons are loaded once here and reused for each answer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            page = getArguments().getInt("p");

        defaultTextColor =
                mainActivity.getColor(R.color.black);

        hintColor =
                mainActivity.getColor(R.color.sound);

        correctColor =
                mainActivity.getColor(R.color.positive);

        wrongColor =
                mainActivity.getColor(R.color.red);

        // Base size for hint and choices; the question uses 1.2 times it, 18 × 1.2 = 21.6.
        textSize = 18;

        streakIcon1 = ContextCompat.getDrawable(mainActivity, R.drawable.streak1);
        streakIcon2 = ContextCompat.getDrawable(mainActivity, R.drawable.streak2);
        streakIcon3 = ContextCompat.getDrawable(mainActivity, R.drawable.streak3);
        streakIcon4 = ContextCompat.getDrawable(mainActivity, R.drawable.streak4);
        streakIcon5 = ContextCompat.getDrawable(mainActivity, R.drawable.streak5);

        wrongStreakIcon1 = ContextCompat.getDrawable(mainActivity, R.drawable.deadh1);
        wrongStreakIcon2 = ContextCompat.getDrawable(mainActivity, R.drawable.deadh2);
        wrongStreakIcon3 = ContextCompat.getDrawable(mainActivity, R.drawable.deadh3);

        correctIcon = ContextCompat.getDrawable(mainActivity, R.drawable.correct);
        wrongIcon = ContextCompat.getDrawable(mainActivity, R.drawable.mistake);

        heartFilledIcon = ContextCompat.getDrawable(mainActivity, R.drawable.fheart);
        heartEmptyIcon = ContextCompat.getDrawable(mainActivity, R.drawable.theart);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the quiz layout, builds the level grid and its listener, and binds and styles
        // the views. It finishes by reading the current level and binding the first question, so a
        // question is already showing when the view is returned.
        rootView = inflater.inflate(
                R.layout.fragment_quiz,
                container,
                false);

        rootView.setBackground(
                App.createBackgroundDrawable(
                        mainActivity.themeMode));

        resultIcon = rootView.findViewById(R.id.icon);
        feedbackIcon = rootView.findViewById(R.id.icon2);

        gridView = rootView.findViewById(R.id.gridView);

        gridView.setHasFixedSize(true);

        adapter =
                new LevelGridAdapter(mainActivity,
                        0,
                        adThreshold,
                        mainActivity.fontSizeLevel);

        gridView.setAdapter(adapter);

        adapter.listener = new LevelGridAdapter.LevelActionListener() {

            // Runs when the confirm dialog is dismissed. A dismissal without confirming changes
            // nothing; confirming stores the level in the fragment, resets TimedLevelRules to it,
            // binds a new question and updates the label.
            private void onLevelConfirmed(int selectedLevel, DialogInterface d) {
                ConfirmDialog dialog = (ConfirmDialog) d;

                if (dialog.confirmed) {
                    level = selectedLevel; // sync UI

                    TimedLevelRules.resetLevel(selectedLevel);
                    bindQuestion();

                    String s = "LEVEL " + String.valueOf(level);
                    levelText.setText(s);
                }
            }

            @Override
            public void onLevelSelected(int position) {

                // Grid positions are 0-based and levels 1-based: position 2 means level 3. Picking
                // the level already in Prefs does nothing.
                int selectedLevel = position + 1;

                if (selectedLevel == Prefs.getLevel())
                    return;

                // Levels up to Prefs.getMaxLevel() open a confirm dialog. Higher levels show a
                // locked popup naming the level before them: with a max of 3, tapping level 5 asks
                // to complete level 4.
                if (selectedLevel <= Prefs.getMaxLevel()) {

                    String message = String.format(
                            Locale.ENGLISH,
                            "Do you want to go Level %d?",
                            selectedLevel);
                    Dialog dialog = new ConfirmDialog(mainActivity,
                            null, message, "Go");

                    // The choice is read in the dismiss listener, so onLevelConfirmed runs however
                    // the dialog closes and checks its confirmed flag.
                    dialog.setOnDismissListener(d -> onLevelConfirmed(selectedLevel, d));
                    dialog.show();
                } else {
                    String s = String.format(
                            Locale.ENGLISH,
                            "You need to complete Level %d for unlocking this Level",
                            selectedLevel - 1);

                    Dialog dialog = new PopupDialog(mainActivity, "LEVEL IS LOCKED",
                            s,
                            "Ok");

                    dialog.setOnDismissListener(d -> {
                    });

                    dialog.show();
                }
            }

            @Override
            public void onLevelIconTapped(int selectedLevel) {
                onLevelSelected(selectedLevel);
            }
        };

        heartButton = rootView.findViewById(R.id.heart);

        // The heart toggles the review state of whatever question is bound when it is tapped.
        heartButton.setOnClickListener(
                v -> toggleReview(v));

        questionText = rootView.findViewById(R.id.question);
        hintText = rootView.findViewById(R.id.hint);

        levelText = rootView.findViewById(R.id.level);

        choice1Text = rootView.findViewById(R.id.c1);
        choice2Text = rootView.findViewById(R.id.c2);
        choice3Text = rootView.findViewById(R.id.c3);
        choice4Text = rootView.findViewById(R.id.c4);

        questionText.setTextColor(defaultTextColor);

        hintText.setTextColor(hintColor);
        hintText.setClickable(true);
        hintText.setOnClickListener(v -> openTranslate(v));

        levelText.setTextColor(defaultTextColor);

        choice1Text.setTextColor(defaultTextColor);
        choice2Text.setTextColor(defaultTextColor);
        choice3Text.setTextColor(defaultTextColor);
        choice4Text.setTextColor(defaultTextColor);

        choice1Text.setOnClickListener(this);
        choice2Text.setOnClickListener(this);
        choice3Text.setOnClickListener(this);
        choice4Text.setOnClickListener(this);

        questionText.setTextSize(textSize * 1.2f);

        hintText.setTextSize(textSize);

        choice1Text.setTextSize(textSize);
        choice2Text.setTextSize(textSize);
        choice3Text.setTextSize(textSize);
        choice4Text.setTextSize(textSize);

        // The level label starts from TimedLevelRules and is refreshed after level changes in
        // onClick or the grid.
        level = TimedLevelRules.currentLevel();

        String s2 = "LEVEL " + String.valueOf(level);
        levelText.setText(s2);

        bindQuestion();

        mainActivity.hideKeyboard();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Scores one tap per question. The tap is checked against question.answerIndex and reported to
     * TimedLevelRules.onAnswer. The choices are colored, a streak or level icon is picked, and
     * delayed posts then bind the next question and hide the icons.
     */
    @Override
    public void onClick(View v) {
        // Only the four choice TextViews are registered with this listener; the guard keeps the
        // cast below from failing for any other view.
        if (!(v instanceof TextView)) return;

        // Set before any delay starts, so repeated taps during the feedback pause cannot score the
        // same question again or call onAnswer twice.
        if (answered) return;
        answered = true;

        TextView tv = (TextView) v;

        resultIcon.setVisibility(View.VISIBLE);

        boolean correct = false;

        // Maps each view to its 0..3 index. A view that matches none of the four leaves correct
        // false and is scored as a wrong answer.
        if (v == choice1Text) {
            correct = question.answerIndex == 0;
        } else if (v == choice2Text) {
            correct = question.answerIndex == 1;
        } else if (v == choice3Text) {
            correct = question.answerIndex == 2;
        } else if (v == choice4Text) {
            correct = question.answerIndex == 3;
        }

        // Called exactly once per answered question; its return value says whether the level
        // moved, which selects the branch below.
        boolean levelChanged = TimedLevelRules.onAnswer(correct);

        feedbackIcon.setVisibility(View.VISIBLE);

        int activityDuration;

        tv.setTypeface(Typeface.DEFAULT_BOLD);

        if (correct) {

            // Set selected answer correct color
            tv.setTextColor(correctColor);

            // Set icon to correct
            feedbackIcon.setImageDrawable(correctIcon);

            // Delay before the next question: 480 ms after a right answer and 640 ms after a wrong
            // one, so a miss stays visible longer.
            activityDuration = 480;
        } else {

            feedbackIcon.setImageDrawable(wrongIcon);

            // Set selected answer wrong color
            tv.setTextColor(wrongColor);

            // highlight the correct answer
            TextView correctTv = null;

            // On a miss, the right choice is also bolded in correctColor so the answer can be
            // seen. An answerIndex outside 0..3 leaves correctTv null and nothing is highlighted.
            switch (question.answerIndex) {
                case 0:
                    correctTv = choice1Text;
                    break;
                case 1:
                    correctTv = choice2Text;
                    break;
                case 2:
                    correctTv = choice3Text;
                    break;
                case 3:
                    correctTv = choice4Text;
                    break;
            }

            if (correctTv != null) {
                correctTv.setTextColor(correctColor);
                correctTv.setTypeface(Typeface.DEFAULT_BOLD);
            }

            activityDuration = 640;
        }

        // On a level change the grid is redrawn, the label is updated from TimedLevelRules, and
        // resultIcon is hidden after 900 ms.
        if (levelChanged) {

            adapter.notifyDataSetChanged();

            int prevLevel = level;

            level = TimedLevelRules.currentLevel();

            String s = "LEVEL " + String.valueOf(level);
            levelText.setText(s);

            // UI feedback
            new Handler().postDelayed(
                    () -> hideResultIcon(),
                    900);

            if (correct) {

                // The level-up icon and snackbar are shown only when TimedLevelRules.correctStreak
                // reads 0 after the change.
                if (TimedLevelRules.correctStreak == 0) {

                    resultIcon.setImageDrawable(streakIcon5);

                    App.showSnackbar(
                            mainActivity,
                            mainActivity.contentView,
                            "LEVEL UP 😎",
                            Snackbar.LENGTH_SHORT,
                            null, null);
                }

            } else {

                if (TimedLevelRules.wrongStreak == 0) {

                    resultIcon.setImageDrawable(wrongStreakIcon3);

                    // The level-down snackbar is skipped when the previous level was 1.
                    if (prevLevel > 1) {
                        App.showSnackbar(
                                mainActivity,
                                mainActivity.contentView,
                                "LEVEL DOWN 💢",
                                Snackbar.LENGTH_SHORT,
                                null, null);
                    }
                }
            }

        } else {

            if (correct) {

                // Streak counts 1 to 5 each pick their own icon. Any other count leaves the
                // drawable from the last answer in place, and the icon is made visible at the
                // start of onClick.
                switch (TimedLevelRules.correctStreak) {

                    case 1:
                        resultIcon.setImageDrawable(streakIcon1);
                        break;

                    case 2:
                        resultIcon.setImageDrawable(streakIcon2);
                        break;

                    case 3:
                        resultIcon.setImageDrawable(streakIcon3);
                        break;

                    case 4:
                        resultIcon.setImageDrawable(streakIcon4);
                        break;

                    case 5:
                        resultIcon.setImageDrawable(streakIcon5);
                        break;
                }

            } else {

                switch (TimedLevelRules.wrongStreak) {

                    case 1:
                        resultIcon.setImageDrawable(wrongStreakIcon1);
                        break;

                    case 2:
                        resultIcon.setImageDrawable(wrongStreakIcon2);
                        break;

                    case 3:
                        resultIcon.setImageDrawable(wrongStreakIcon3);
                        break;
                }

                // At level 1 no wrong-streak icon is shown at all.
                if (level == 1)
                    resultIcon.setVisibility(View.GONE);
            }
        }

        // Timeline after a tap: a correct answer binds the next question at 480 ms and a wrong one
        // at 640 ms, and hideFeedback clears both icons at 900 ms. The new question is therefore
        // already showing when the icons disappear.
        new Handler().postDelayed(
                () -> nextQuestion(),
                activityDuration);

        new Handler().postDelayed(
                () -> hideFeedback(), 900);
    }


}
