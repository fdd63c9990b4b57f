/*
 * Runs a four-choice quiz screen. Each question comes from LevelRules.buildQuestion, and a tap on
 * a choice is scored through LevelRules.onAnswer. Colors and icons then show the result, and the
 * next question is drawn after a short delay. A grid of levels backed by LevelGridAdapter lets the
 * user jump to any level up to Prefs.getMaxLevel after confirming in a dialog. The answered flag,
 * shared by onClick and showQuestion, lets only the first tap on each question count. In compact
 * layout an interstitial ad may be requested between questions, with a falling chance.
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

import com.google.android.material.snackbar.Snackbar;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.GridRecyclerView;
import info.thana.dictionarychinese.R;

import app.tts.LevelRules;
import app.tts.Prefs;

import java.util.Locale;

import app.adapter.LevelGridAdapter;

import app.dialog.ConfirmDialog;
import app.dialog.PopupDialog;

import app.data.WordRepository;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class QuizFragment2 extends BaseAdFragment implements View.OnClickListener {

    TextView questionView;
    TextView hintView;
    TextView levelView;
    TextView choice1View;
    TextView choice2View;
    TextView choice3View;
    TextView choice4View;

    ImageView feedbackIcon;
    ImageView statusIcon;
    ImageView heartIcon;

    /**
     * Index passed through newInstance as "p" and read in onCreate.
     */
    int position = 0;
    /**
     * Set by the first tap on a choice and cleared by showQuestion, so further taps on the same
     * question are ignored.
     */
    boolean answered = false;
    float textSize;
    int textColor;   // black
    int hintColor;   // gray23
    int accentColor; // sound color
    int correctColor;
    int wrongColor;


    /**
     * level1Icon to level5Icon show correct streaks of 1 to 5; the lowLevel icons show wrong
     * streaks of 1 to 3 and a level drop.
     */
    Drawable level1Icon;
    Drawable level2Icon;
    Drawable level3Icon;
    Drawable level4Icon;
    Drawable level5Icon;
    Drawable lowLevel1Icon;
    Drawable lowLevel2Icon;
    Drawable lowLevel3Icon;

    /**
     * Shown in statusIcon for the answer just given.
     */
    Drawable correctIcon;
    Drawable wrongIcon;

    /**
     * Posted 900 ms after a level change.
     */
    private void hideFeedbackIcon() {
        feedbackIcon.setVisibility(View.GONE);
    }

    private void loadAdThenNext() {
        // Draws the next question first, so the quiz moves on whether or not an ad is requested.
        showQuestion();
        // An ad is requested only in compact layout and only when App.randomInRange(0, 100) is
        // below adChance.
        if (mainActivity.showCompactLayout && App.randomInRange(0, 100) < adChance) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mainActivity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new QuizAdCallback2(this));

            // every ad request makes the next one less likely, down to 5
            if (adChance > 5) {
                // Worked from 18: the first request gives 18 - 5 - 1 = 12, the next gives 12 - 6 =
                // 6, then 6 - 1 = 5, and after that it stays at 5 for the life of this fragment.
                if (adChance > 10) {
                    adChance -= 5;
                }
                adChance--;
            }
        }
    }

    /**
     * Starts at 18 for each fragment instance and is checked each time the next question is drawn.
     */
    int adChance = 18;

    private void hideFeedbackViews() {
        feedbackIcon.setVisibility(View.GONE);
        // INVISIBLE keeps the status icon's space in the layout, unlike GONE on the feedback icon.
        statusIcon.setVisibility(View.INVISIBLE);
    }


    private void openHintLink(View v) {
        // Passes the hint and prompt of the current question to WordRepository.getFieldValue and
        // looks up the result as Chinese; question must already be set by showQuestion.
        String keyword = WordRepository.getFieldValue(question.hint, question.prompt);
        mainActivity.lookup(keyword, "zh-cn");
    }

    /**
     * Needs the views bound in onCreateView. It pulls a fresh question from LevelRules on each
     * call and clears the styling left on the choices by the previous answer.
     */
    private void showQuestion() {
        answered = false;
        statusIcon.setVisibility(View.INVISIBLE);

        question = LevelRules.buildQuestion();


        questionView.setText(question.prompt);

        hintView.setText(question.hint);

        SpannableString sb1 = new SpannableString(question.choice1 + "\n" + question.choice1Note);
        // Colors only the note after the newline: for choice "好" with note "hǎo" the text is 5
        // chars long and the span runs from 2 to 5.
        sb1.setSpan(new ForegroundColorSpan(accentColor), question.choice1.length() + 1, sb1.length(), 0);

        SpannableString sb2 = new SpannableString(question.choice2 + "\n" + question.choice2Note);
        sb2.setSpan(new ForegroundColorSpan(accentColor), question.choice2.length() + 1, sb2.length(), 0);

        SpannableString sb3 = new SpannableString(question.choice3 + "\n" + question.choice3Note);
        sb3.setSpan(new ForegroundColorSpan(accentColor), question.choice3.length() + 1, sb3.length(), 0);

        SpannableString sb4 = new SpannableString(question.choice4 + "\n" + question.choice4Note);
        sb4.setSpan(new ForegroundColorSpan(accentColor), question.choice4.length() + 1, sb4.length(), 0);

        choice1View.setText(sb1);
        choice2View.setText(sb2);
        choice3View.setText(sb3);
        choice4View.setText(sb4);

        // onClick recolors and bolds the picked and correct choices, so they are set back here.
        choice1View.setTextColor(textColor);
        choice2View.setTextColor(textColor);
        choice3View.setTextColor(textColor);
        choice4View.setTextColor(textColor);

        choice1View.setTypeface(Typeface.DEFAULT);
        choice2View.setTypeface(Typeface.DEFAULT);
        choice3View.setTypeface(Typeface.DEFAULT);
        choice4View.setTypeface(Typeface.DEFAULT);

        // The hint line is shown up to level 80 and hidden from level 81 on.
        if (level > 80) {
            hintView.setVisibility(View.GONE);
        }else{
            hintView.setVisibility(View.VISIBLE);
        }
    }

    public static QuizFragment2 newInstance(int p) {
        QuizFragment2 quizFragment = new QuizFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("p", p);
        quizFragment.setArguments(bundle);
        return quizFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // BaseAdFragment.onCreate sets mainActivity, which the color and drawable lookups below
        // need.
        super.onCreate(bundle);
        if (getArguments() != null) {
            position = getArguments().getInt("p");
        }

        textColor = mainActivity.getColor(R.color.black);
        hintColor = mainActivity.getColor(R.color.gray23);
        accentColor = mainActivity.getColor(R.color.sound);
        correctColor = mainActivity.getColor(R.color.positive);
        wrongColor = mainActivity.getColor(R.color.red);
        textSize = 18f;


        level1Icon = ContextCompat.getDrawable(mainActivity, 2131231079);
        level2Icon = ContextCompat.getDrawable(mainActivity, 2131231080);
        level3Icon = ContextCompat.getDrawable(mainActivity, 2131231081);
        level4Icon = ContextCompat.getDrawable(mainActivity, 2131231082);
        level5Icon = ContextCompat.getDrawable(mainActivity, 2131231083);

        lowLevel1Icon = ContextCompat.getDrawable(mainActivity, 2131230897);
        lowLevel2Icon = ContextCompat.getDrawable(mainActivity, 2131230898);
        lowLevel3Icon = ContextCompat.getDrawable(mainActivity, 2131230899);

        correctIcon = ContextCompat.getDrawable(mainActivity, 2131230887);
        wrongIcon = ContextCompat.getDrawable(mainActivity, 2131231087);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        // Stored in the inherited rootView, which BaseAdFragment.onResume uses for the banner.
        rootView = inflater.inflate(R.layout.fragment_quiz, viewGroup, false);

        rootView.setBackground(App.createBackgroundDrawable(mainActivity.themeMode));

        feedbackIcon = (ImageView) rootView.findViewById(R.id.icon);
        statusIcon = (ImageView) rootView.findViewById(R.id.icon2);
        gridView = (GridRecyclerView) rootView.findViewById(R.id.gridView);
        gridView.setHasFixedSize(true);
        // The inherited adapter field is refreshed by BaseAdFragment.onResume and after a level
        // change.
        adapter = new LevelGridAdapter(mainActivity, 0, adThreshold, mainActivity.fontSizeLevel);
        gridView.setAdapter(adapter);


        adapter.listener = new LevelGridAdapter.LevelActionListener() {

            private void onLevelConfirmed(int l, DialogInterface dialogInterface) {
                // Runs on dismiss. Only a confirmed dialog changes the level, resets LevelRules to
                // it and draws a new question.
                boolean answer = ((ConfirmDialog) dialogInterface).confirmed;
                if (answer) {
                    level = l;
                    LevelRules.resetLevel(l);
                    refreshQuestion(QuizFragment2.this);

                    levelView.setText("LEVEL " + String.valueOf(level));
                }
            }

            @Override
            public void onLevelIconTapped(int levelIndex) {
                onLevelSelected(levelIndex);
            }

            @Override
            public void onLevelSelected(int levelIndex) {
                // The grid is zero-based and levels are one-based; taps on the level stored by
                // Prefs.get3rdLevel do nothing.
                int l = levelIndex + 1;
                int unlockLevel = Prefs.get3rdLevel();
                if (l != unlockLevel) {


                    // Levels up to Prefs.getMaxLevel can be reached after a confirm dialog; higher
                    // ones only show a locked notice.
                    if (l <= Prefs.getMaxLevel()) {
                        // go to a new level
                        String message = String.format(Locale.ENGLISH, "Do you want to go Level %d?", l);

                        final Dialog dialog = new ConfirmDialog(mainActivity, null, message, "Go");
                        dialog.setOnDismissListener(dialogInterface -> {
                            onLevelConfirmed(l, dialogInterface);
                        });
                        dialog.show();


                    } else {

                        // The message uses the zero-based index, which equals the level just
                        // below: tapping index 5 (level 6) asks the user to complete Level 5.
                        String message = String.format(Locale.ENGLISH, "You need to complete Level %d for unlocking this Level", levelIndex);

                        final Dialog dialog = new PopupDialog(mainActivity, "LEVEL IS LOCKED", message, "Ok");
                        dialog.show();

                    }
                }

            }

        };


        heartIcon = (ImageView) rootView.findViewById(R.id.heart);
        heartIcon.setVisibility(View.GONE);
        questionView = (TextView) rootView.findViewById(R.id.question);
        hintView = (TextView) rootView.findViewById(R.id.hint);
        levelView = (TextView) rootView.findViewById(R.id.level);


        choice1View = (TextView) rootView.findViewById(R.id.c1);
        choice2View = (TextView) rootView.findViewById(R.id.c2);
        choice3View = (TextView) rootView.findViewById(R.id.c3);
        choice4View = (TextView) rootView.findViewById(R.id.c4);

        questionView.setTextColor(textColor);
        hintView.setTextColor(hintColor);
        hintView.setClickable(true);
        // Tapping the hint looks up its value through openHintLink.
        hintView.setOnClickListener(view -> {
            QuizFragment2.this.openHintLink(view);
        });
        levelView.setTextColor(textColor);

        choice1View.setTextColor(textColor);
        choice2View.setTextColor(textColor);
        choice3View.setTextColor(textColor);
        choice4View.setTextColor(textColor);

        choice1View.setOnClickListener(this);
        choice2View.setOnClickListener(this);
        choice3View.setOnClickListener(this);
        choice4View.setOnClickListener(this);

        questionView.setTextSize(textSize);
        // The hint is drawn at 90% of the choice size, 16.2 at the default of 18.
        hintView.setTextSize(textSize * 0.9f);
        choice1View.setTextSize(textSize);
        choice2View.setTextSize(textSize);
        choice3View.setTextSize(textSize);
        choice4View.setTextSize(textSize);

        // Starts at LevelRules' current level before the first question is drawn.
        level = LevelRules.currentLevel();
        levelView.setText("LEVEL " + String.valueOf(level));

        showQuestion();

        this.mainActivity.hideKeyboard();

        return rootView;

    }

    /**
     * Lets the anonymous level listener call the private showQuestion.
     */
    static void refreshQuestion(QuizFragment2 quizFragment2) {
        quizFragment2.showQuestion();
    }


    @Override
    public void onClick(View view) {
        // Only the four choice views use this listener.
        if (view instanceof TextView) {
            if (answered) {
                return;
            }
            // Set at once so that a second tap during the delay before the next question is
            // ignored.
            answered = true;
            TextView choice = (TextView) view;

            boolean correctChoice = false;

            feedbackIcon.setVisibility(View.VISIBLE);


            // Choice views 1 to 4 match answerIndex 0 to 3; any other view leaves correctChoice
            // false.
            if (view == choice1View) {
                correctChoice = (question.answerIndex == 0);
            } else if (view == choice2View) {
                correctChoice = (question.answerIndex == 1);
            } else if (view == choice3View) {
                correctChoice = (question.answerIndex == 2);
            } else if (view == choice4View) {
                correctChoice = (question.answerIndex == 3);
            }


            // The branches below read LevelRules' streak counters and current level after this
            // call, and its result tells whether the level changed.
            boolean levelChanged = LevelRules.onAnswer(correctChoice);
            statusIcon.setVisibility(View.VISIBLE);

            int delay = 0;

            choice.setTypeface(Typeface.DEFAULT_BOLD);

            if (correctChoice) {

                choice.setTextColor(correctColor);
                statusIcon.setImageDrawable(correctIcon);
                // The next question appears 480 ms after a right answer and 640 ms after a wrong
                // one, when the correct choice is also highlighted.
                delay = 480;


            } else {

                statusIcon.setImageDrawable(wrongIcon);
                choice.setTextColor(wrongColor);
                TextView correctChoiceView = null;

                // An answerIndex outside 0 to 3 leaves correctChoiceView null, so no choice is
                // highlighted.
                switch (question.answerIndex) {
                    case 0:
                        correctChoiceView = choice1View;
                        break;
                    case 1:
                        correctChoiceView = choice2View;
                        break;
                    case 2:
                        correctChoiceView = choice3View;
                        break;
                    case 3:
                        correctChoiceView = choice4View;
                        break;
                }

                if (correctChoiceView != null) {
                    correctChoiceView.setTextColor(correctColor);
                    correctChoiceView.setTypeface(Typeface.DEFAULT_BOLD);
                }

                delay = 640;
            }

            if (levelChanged) {
                adapter.notifyDataSetChanged();

                // Kept so that no level-down notice is shown when the level was already 1.
                int oldLevel = level;

                level = LevelRules.currentLevel();

                levelView.setText("LEVEL " + String.valueOf(level));

                // On a level change the feedback icon is hidden at 900 ms, the same time as
                // hideFeedbackViews below.
                new Handler().postDelayed(() -> hideFeedbackIcon(), 900);

                if (correctChoice) {

                    // The level-up icon and snackbar appear only when correctStreak reads 0 after
                    // the answer; otherwise the icon keeps its previous drawable.
                    if (LevelRules.correctStreak == 0) {

                        feedbackIcon.setImageDrawable(level5Icon);
                        App.showSnackbar(mainActivity, mainActivity.contentView, "LEVEL UP \ud83d\ude0e", Snackbar.LENGTH_SHORT, null, null);
                    }

                } else {
                    // Likewise the level-down icon needs a wrongStreak of 0, and the snackbar also
                    // needs a previous level above 1.
                    if (LevelRules.wrongStreak == 0) {

                        feedbackIcon.setImageDrawable(lowLevel3Icon);
                        if (oldLevel > 1) {
                            App.showSnackbar(mainActivity, mainActivity.contentView, "LEVEL DOWN \ud83d\udca2", Snackbar.LENGTH_SHORT, null, null);
                        }

                    }
                }

            } else {

                if (correctChoice) {



                    // A streak above 5 matches no case, so the icon from the previous answer
                    // stays.
                    switch (LevelRules.correctStreak) {
                        case 1:
                            feedbackIcon.setImageDrawable(level1Icon);
                            break;
                        case 2:
                            feedbackIcon.setImageDrawable(level2Icon);
                            break;
                        case 3:
                            feedbackIcon.setImageDrawable(level3Icon);
                            break;
                        case 4:
                            feedbackIcon.setImageDrawable(level4Icon);
                            break;

                        case 5:
                            feedbackIcon.setImageDrawable(level5Icon);
                            break;
                    }
                } else {


                    // Wrong streaks of 1 to 3 get their own icon; longer ones keep the last icon
                    // set.
                    switch (LevelRules.wrongStreak) {
                        case 1:
                            feedbackIcon.setImageDrawable(lowLevel1Icon);
                            break;
                        case 2:
                            feedbackIcon.setImageDrawable(lowLevel2Icon);
                            break;
                        case 3:
                            feedbackIcon.setImageDrawable(lowLevel3Icon);
                            break;
                    }

                    // At level 1 the feedback icon is hidden after a wrong answer, so only the
                    // status icon shows.
                    if (level == 1) {

                        feedbackIcon.setVisibility(View.GONE);

                    }
                }

            }

            // showQuestion hides the status icon when it runs, while the feedback icon stays until
            // 900 ms: 420 ms into the next question after a right answer, 260 ms after a wrong
            // one.
            new Handler().postDelayed(() -> loadAdThenNext(), delay);
            new Handler().postDelayed(() -> hideFeedbackViews(), 900);


        }
    }
}
