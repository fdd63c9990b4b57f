/*
 * Runs a four-choice quiz screen backed by QuizManager. onCreate reads the position argument and
 * resolves colors and icons. onCreateView inflates the layout, wires the level grid whose taps
 * confirm level changes through dialogs, and binds the first question. Tapping a choice grades it
 * once, reports it to QuizManager.submitAnswer, highlights the picked and correct choices, and
 * shows streak or level icons. Timed handlers then load the next question, sometimes with an
 * interstitial ad, and clear the feedback icons. The answered flag blocks further taps until
 * bindQuestion resets it.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.tts.QuizManager;
import app.tts.Prefs;

import app.data.WordRepository;

import app.adapter.LevelGridAdapter;

import app.dialog.ConfirmDialog;
import app.dialog.PopupDialog;

import app.model.QuizQuestion;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Locale;

public class QuizFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Resolved once in onCreate; textColor restores choices in bindQuestion, soundColor tints each
     * note line, and correctColor and wrongColor mark graded answers.
     */
    int correctColor, wrongColor, soundColor, textColor;
    /**
     * Passed to setTextSize, which reads it as scaled pixels; the question uses 1.2 times it, so
     * 18 gives 21.6.
     */
    float textSize;
    ImageView heartView, iconView, feedbackIconView;
    TextView questionView, hintView, levelView, choice1View, choice2View, choice3View, choice4View;
    /**
     * Shown for correctStreak 1 to 5; levelUpIcon5 also marks a level up.
     */
    Drawable levelUpIcon1, levelUpIcon2, levelUpIcon3, levelUpIcon4, levelUpIcon5;
    /**
     * Shown for wrongStreak 1 to 3; levelDownIcon3 also marks a level down.
     */
    Drawable levelDownIcon1, levelDownIcon2, levelDownIcon3;
    Drawable correctIcon, wrongIcon;

    /**
     * Percent chance per question of requesting an interstitial; it drops after each request and
     * never goes below 5.
     */
    int adChancePercent = 23;
    /**
     * Read from the "p" argument in onCreate; stays 0 when no arguments are set.
     */
    int quizPosition = 0;
    /**
     * Set on the first graded tap and reset only by bindQuestion, so taps before the next question
     * is bound are ignored.
     */
    boolean answered = false;

    /**
     * Posted 900 ms after a level change to clear the level icon.
     */
    private void hideIcon() {
        iconView.setVisibility(View.GONE);
    }

    /**
     * The next question is bound before any ad request, so an ad that loads appears over the new
     * question.
     */
    private void nextQuestionWithAd() {
        bindQuestion();
        // An ad is requested only when ads are enabled and the random draw falls below the current
        // percentage.
        if (mainActivity.adsEnabled && App.randomInRange(0, 100) < adChancePercent) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; QuizAdCallback shows the ad once it arrives.
            InterstitialAd.load(mainActivity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new QuizAdCallback(QuizFragment.this));
            // Each request decays the chance: values above 11 lose 6, values from 6 to 11 lose 1,
            // so 23 gives 17, 11, 10 and so on down to 5.
            if (adChancePercent > 5) {
                if (adChancePercent > 11) adChancePercent = adChancePercent - 5;
                adChancePercent--; //then minus 1 each time
            }
        }
    }

    /**
     * Posted 900 ms after each answer; INVISIBLE keeps the feedback icon's layout space while the
     * level icon is removed with GONE.
     */
    private void hideFeedback() {
        iconView.setVisibility(View.GONE);
        feedbackIconView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the question from QuizManager in question, which onClick grades against, and undoes
     * the color and bold styling onClick applied.
     */
    private void bindQuestion() {
        feedbackIconView.setVisibility(View.INVISIBLE);

        QuizQuestion q = this.question = QuizManager.nextQuestion();
        answered = false;

        questionView.setText(q.prompt);
        hintView.setText(question.hint);

        // Each choice shows its word on the first line and its note on the second.
        SpannableString spannable1 = new SpannableString(q.choice1 + "\n" + q.choice1Note);
        SpannableString spannable2 = new SpannableString(q.choice2 + "\n" + q.choice2Note);
        SpannableString spannable3 = new SpannableString(q.choice3 + "\n" + q.choice3Note);
        SpannableString spannable4 = new SpannableString(q.choice4 + "\n" + q.choice4Note);

        // The span starts after the word and the newline, so only the note is tinted; a word "ni"
        // puts the span from index 3 to the end.
        spannable1.setSpan(new ForegroundColorSpan(soundColor), q.choice1.length() + 1, spannable1.length(), 0);
        spannable2.setSpan(new ForegroundColorSpan(soundColor), q.choice2.length() + 1, spannable2.length(), 0);
        spannable3.setSpan(new ForegroundColorSpan(soundColor), q.choice3.length() + 1, spannable3.length(), 0);
        spannable4.setSpan(new ForegroundColorSpan(soundColor), q.choice4.length() + 1, spannable4.length(), 0);

        choice1View.setText(spannable1);
        choice2View.setText(spannable2);
        choice3View.setText(spannable3);
        choice4View.setText(spannable4);

        // Resets color and typeface left over from grading the previous question.
        choice1View.setTextColor(textColor);
        choice2View.setTextColor(textColor);
        choice3View.setTextColor(textColor);
        choice4View.setTextColor(textColor);

        choice1View.setTypeface(Typeface.DEFAULT);
        choice2View.setTypeface(Typeface.DEFAULT);
        choice3View.setTypeface(Typeface.DEFAULT);
        choice4View.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Stores the position under "p", the key onCreate reads back.
     */
    public static QuizFragment newInstance(int position) {
        QuizFragment f = new QuizFragment();
        Bundle args = new Bundle();
        args.putInt("p", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            quizPosition = getArguments().getInt("p");
        }

        textColor = mainActivity.getColor(R.color.black);
        soundColor = mainActivity.getColor(R.color.sound);
        correctColor = mainActivity.getColor(R.color.positive);
        wrongColor = mainActivity.getColor(R.color.red);
        textSize = 18;

        // Icons are loaded once here and reused for every answer.
        levelUpIcon1 = ContextCompat.getDrawable(mainActivity, 2131231079);
        levelUpIcon2 = ContextCompat.getDrawable(mainActivity, 2131231080);
        levelUpIcon3 = ContextCompat.getDrawable(mainActivity, 2131231081);
        levelUpIcon4 = ContextCompat.getDrawable(mainActivity, 2131231082);
        levelUpIcon5 = ContextCompat.getDrawable(mainActivity, 2131231083);

        levelDownIcon1 = ContextCompat.getDrawable(mainActivity, 2131230897);
        levelDownIcon2 = ContextCompat.getDrawable(mainActivity, 2131230898);
        levelDownIcon3 = ContextCompat.getDrawable(mainActivity, 2131230899);

        correctIcon = ContextCompat.getDrawable(mainActivity, 2131230887);
        wrongIcon = ContextCompat.getDrawable(mainActivity, 2131231087);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_quiz, container, false);

        rootView.setBackground(App.createBackgroundDrawable(mainActivity.themeMode));

        iconView = rootView.findViewById(R.id.icon);
        feedbackIconView = rootView.findViewById(R.id.icon2);

        gridView = rootView.findViewById(R.id.gridView);
        gridView.setHasFixedSize(true);

        // The adapter's listener handles taps on level cells and their icons.
        gridView.setAdapter(adapter = new LevelGridAdapter(mainActivity, 0, adThreshold, mainActivity.fontSizeLevel));
        adapter.listener = new LevelGridAdapter.LevelActionListener() {

            @Override
            public void onLevelSelected(int index) {
                // Grid indexes are zero-based and levels one-based, so index 2 is level 3.
                int levelIndex = index + 1;
                int secondLevel = Prefs.get2ndLevel();
                // Selecting the level equal to Prefs.get2ndLevel() shows no dialog.
                if (levelIndex == secondLevel) {
                    // nothing to do for this level
                } else if (levelIndex <= Prefs.getMaxLevel()) {
                    // Levels up to Prefs.getMaxLevel are unlocked but still need confirmation.
                    String message = String.format(Locale.ENGLISH, "Do you want to go Level %d?", levelIndex);
                    Dialog d = new ConfirmDialog(mainActivity, null, message, "Go");
                    // The result is read on dismiss, so closing the dialog any way runs
                    // confirmLevel, which acts only if confirmed is true.
                    d.setOnDismissListener(dialog -> {
                        confirmLevel(levelIndex, dialog);
                    });
                    d.show();
                } else {
                    // Levels above Prefs.getMaxLevel get a locked popup with no way to switch.
                    String message = String.format(Locale.ENGLISH, "You need to complete Level %d for unlocking this Level", index);
                    new PopupDialog(mainActivity, "LEVEL IS LOCKED", message, "Ok").show();
                }
            }

            @Override
            public void onLevelIconTapped(int index) {
                // Tapping a level icon behaves the same as tapping its cell.
                onLevelSelected(index);
            }

            private void confirmLevel(int levelIndex, DialogInterface dialog) {
                // The cast relies on the dismissed dialog being the ConfirmDialog built in
                // onLevelSelected.
                boolean ok = ((ConfirmDialog) dialog).confirmed;
                if (ok) {
                    QuizFragment.this.level = levelIndex;
                    // QuizManager's level is set before the question is rebound, so nextQuestion
                    // is asked after the change.
                    QuizManager.setLevel(levelIndex);
                    refreshQuestion(QuizFragment.this);
                    String levelString = "LEVEL " + String.valueOf(level);
                    levelView.setText(levelString);
                }
            }

        };

        heartView = rootView.findViewById(R.id.heart);
        // The heart and the hint are hidden on every creation of the view.
        heartView.setVisibility(View.GONE);

        questionView = rootView.findViewById(R.id.question);
        hintView = rootView.findViewById(R.id.hint);
        hintView.setVisibility(View.GONE);

        levelView = rootView.findViewById(R.id.level);

        choice1View = rootView.findViewById(R.id.c1);
        choice2View = rootView.findViewById(R.id.c2);
        choice3View = rootView.findViewById(R.id.c3);
        choice4View = rootView.findViewById(R.id.c4);

        questionView.setTextColor(textColor);
        levelView.setTextColor(textColor);
        choice1View.setTextColor(textColor);
        choice2View.setTextColor(textColor);
        choice3View.setTextColor(textColor);
        choice4View.setTextColor(textColor);

        choice1View.setOnClickListener(this);
        choice2View.setOnClickListener(this);
        choice3View.setOnClickListener(this);
        choice4View.setOnClickListener(this);

        questionView.setTextSize(textSize * 1.2f);
        hintView.setTextSize(textSize);
        choice1View.setTextSize(textSize);
        choice2View.setTextSize(textSize);
        choice3View.setTextSize(textSize);
        choice4View.setTextSize(textSize);

        // The label starts from QuizManager's level and is updated again by confirmLevel and by
        // level changes in onClick.
        level = QuizManager.getLevel();
        String levelString = "LEVEL " + String.valueOf(level);
        levelView.setText(levelString);

        // Bound only after all views are found, since bindQuestion writes into them.
        bindQuestion();
        mainActivity.hideKeyboard();

        return rootView;
    }

    /**
     * Static helper the level listener uses to rebind the question.
     */
    static void refreshQuestion(QuizFragment quizFragment) {
        quizFragment.bindQuestion();
    }

    @Override
    public void onClick(View v) {

        // Only the first tap on a choice counts until bindQuestion runs.
        if (v instanceof TextView && !answered) {
            answered = true;
            TextView choiceView = (TextView) v;
            iconView.setVisibility(View.VISIBLE);

            // word and translation stay empty unless the answer is correct, and are read only for
            // speech on a correct answer.
            String word = "", translation = "";
            boolean correct = false;

            // answerIndex 0 to 3 maps to choice1View to choice4View.
            if (v == choice1View) {
                if (question.answerIndex != 0) {
                } else {
                    correct = true;
                    word = question.choice1;
                    translation = question.choice1Note;
                }
            } else if (v == choice2View) {
                if (question.answerIndex != 1) {
                } else {
                    correct = true;
                    word = question.choice2;
                    translation = question.choice2Note;
                }
            } else if (v == choice3View) {
                if (question.answerIndex != 2) {
                } else {
                    correct = true;
                    word = question.choice3;
                    translation = question.choice3Note;
                }
            } else if (v == choice4View) {
                if (question.answerIndex != 3) {
                } else {
                    correct = true;
                    word = question.choice4;
                    translation = question.choice4Note;
                }
            }

            // With auto speech on, the field value from WordRepository.getFieldValue is passed to
            // mainActivity.lookup with "zh-cn".
            if (Prefs.isAutoTts() && correct) {
                String t = WordRepository.getFieldValue(translation, word);
                mainActivity.lookup(t, "zh-cn");
            }

            // Returns whether the level changed; the streak counters read below are read after
            // this call.
            boolean levelChanged = QuizManager.submitAnswer(correct);

            TextView correctView = null;
            // Wrong answers wait 640 ms and correct ones 480 ms before the next question, keeping
            // the highlighted correct choice visible longer.
            int delay = 640;
            feedbackIconView.setVisibility(View.VISIBLE);
            choiceView.setTypeface(Typeface.DEFAULT_BOLD);
            if (correct) {
                choiceView.setTextColor(correctColor);
                feedbackIconView.setImageDrawable(correctIcon);
                delay = 480;
            } else {
                feedbackIconView.setImageDrawable(wrongIcon);
                choiceView.setTextColor(wrongColor);
                // An answerIndex outside 0 to 3 leaves correctView null, so no correct choice is
                // highlighted.
                switch (question.answerIndex) {
                    case 0:
                        correctView = choice1View;
                        break;
                    case 1:
                        correctView = choice2View;
                        break;
                    case 2:
                        correctView = choice3View;
                        break;
                    case 3:
                        correctView = choice4View;
                        break;
                }
                if (correctView != null) {
                    correctView.setTextColor(correctColor);
                    correctView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            // On a level change the grid is refreshed, the label updated and the level icon hidden
            // after 900 ms.
            if (levelChanged) {
                adapter.notifyDataSetChanged();
                int prevLevel = level;
                level = QuizManager.getLevel();
                String levelString = "LEVEL " + String.valueOf(level);
                levelView.setText(levelString);
                new Handler().postDelayed(() -> {
                    QuizFragment.this.hideIcon();
                }, 900);
                if (correct) {
                    // The level-up icon and snackbar appear only if QuizManager reports
                    // correctStreak as 0 after the change.
                    if (QuizManager.correctStreak == 0) {
                        iconView.setImageDrawable(levelUpIcon5);
                        App.showSnackbar(mainActivity, mainActivity.contentView, "LEVEL UP \uD83D\uDE0E", -1, null, null);
                    }
                } else {
                    if (QuizManager.wrongStreak == 0) {
                        iconView.setImageDrawable(levelDownIcon3);
                        // No level-down snackbar when the previous level was 1.
                        if (prevLevel > 1) {
                            App.showSnackbar(mainActivity, mainActivity.contentView, "LEVEL DOWN \uD83D\uDCA2", -1, null, null);
                        }
                    }
                }
            } else {
                // Streak values outside 1 to 5 leave the previous drawable in the icon.
                if (correct) {
                    if (QuizManager.correctStreak == 1) iconView.setImageDrawable(levelUpIcon1);
                    else {
                        if (QuizManager.correctStreak == 2) iconView.setImageDrawable(levelUpIcon2);
                        else {
                            if (QuizManager.correctStreak == 3) iconView.setImageDrawable(levelUpIcon3);
                            else {
                                if (QuizManager.correctStreak == 4) iconView.setImageDrawable(levelUpIcon4);
                                else {
                                    if (QuizManager.correctStreak == 5) iconView.setImageDrawable(levelUpIcon5);
                                }
                            }
                        }
                    }
                } else {
                    if (QuizManager.wrongStreak == 1) iconView.setImageDrawable(levelDownIcon1);
                    else {
                        if (QuizManager.wrongStreak == 2) iconView.setImageDrawable(levelDownIcon2);
                        else {
                            if (QuizManager.wrongStreak == 3) iconView.setImageDrawable(levelDownIcon3);
                        }
                    }
                    // At level 1 the downward streak icon is hidden at once.
                    if (level == 1) iconView.setVisibility(View.GONE);
                }
            }

            // Copied into a local that is not reassigned so the lambda can capture it.
            int delayMillis = delay;
            // The next question comes at 480 or 640 ms, before the 900 ms hideFeedback, which then
            // clears the icons over the new question.
            new Handler().postDelayed(() -> {
                QuizFragment.this.nextQuestionWithAd();
            }, delayMillis);
            new Handler().postDelayed(() -> {
                QuizFragment.this.hideFeedback();
            }, 900);

        }

    }

}
