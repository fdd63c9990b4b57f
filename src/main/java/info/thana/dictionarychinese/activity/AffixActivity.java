/*
 * Shows one dictionary entry chosen by the int "id" extra. The entry's affix text appears as a
 * large title, followed by labeled sections for type, meaning, origin, synonyms, antonyms and
 * explanation, each added only when its field is non-null and non-empty. After these come tappable
 * example words from WordRepository.findByRootIndex. Colors follow themeMode and sizes follow
 * fontSizeLevel, both inherited from BaseActivity. Tapping an example passes the word stored in
 * its tag to App.openWordAndCloseMain. When no entry is found, the whole container is hidden.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.activity.BaseActivity;
import app.data.WordRepository;
import app.model.DictionaryEntry;
import app.tts.TextActionCallback;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import java.util.List;

public class AffixActivity extends BaseActivity
    implements View.OnClickListener {

    LinearLayout container;
    Resources resources;
    /**
     * Each pair holds a resource id and the color resolved from it.
     */
    int textColor, textColorId;
    int headerColor, headerColorId;
    /**
     * Screen density, used to turn the dp margins into pixels.
     */
    protected float density;
    /**
     * Base size in sp; the title uses 1.2 times it, labels 0.6 times and values 0.8 times.
     */
    int textSize;
    ViewGroup coordinator;
    int affixId;
    int type;
    DictionaryEntry affix;
    /**
     * Raw list whose elements are cast to String when the example views are built.
     */
    List examples;
    ImageView affixesButton;

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Starts AffixesActivity on top without finishing this screen, so back returns here.
     */
    private void onAffixesClicked(View view) {
        Intent intent = new Intent(this, AffixesActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the example views set a listener to this activity, and each carries its word as the
        // tag. A null tag is ignored.
        String example = (String) v.getTag();

        if (example != null) {
            App.openWordAndCloseMain(this, example);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affix);

        container = findViewById(R.id.linearLayout);
        coordinator = findViewById(R.id.coordinator);
        affixesButton = findViewById(R.id.affixes);

        ImageView btn = findViewById(R.id.back_button);
        btn.setOnClickListener(
            this::onBackClicked
        );

        coordinator.setBackground(
            App.createBackgroundDrawable(
                this.themeMode
            )
        );

        // themeMode 0 selects white text with header2 labels; any other value selects black text
        // with header labels.
        if (themeMode == 0) {
            textColorId = R.color.white;
            headerColorId = R.color.header2;
        } else {
            textColorId = R.color.black;
            headerColorId = R.color.header;
        }

        textColor = ContextCompat.getColor(this, textColorId);
        headerColor = ContextCompat.getColor(this, headerColorId);

        resources = getResources();
        density = resources.getDisplayMetrics().density;

        // Levels 0, 1 and 2 map to 18, 21 and 27 sp. At level 1, for example, the title is 25.2
        // sp, labels 12.6 sp and values 16.8 sp.
        if (fontSizeLevel == 0) {
            textSize = 18;
        }

        if (fontSizeLevel == 1) {
            textSize = 21;
        }

        if (fontSizeLevel == 2) {
            textSize = 27;
        }

        // The int cast truncates. At density 2.75, margin is 22 px and paddingMargin is 11 px.
        int margin = (int) (8 * density);
        int paddingMargin = (int) (4 * density);

        Intent intent = getIntent();
        // Missing extras default to 0. A "t" of 0 hides the button to AffixesActivity, and any
        // other value wires it.
        affixId = intent.getIntExtra("id", 0);
        type = intent.getIntExtra("t", 0);

        if (type == 0) {
            affixesButton.setVisibility(View.GONE);
        } else {
            affixesButton.setOnClickListener(
                this::onAffixesClicked
            );

        }

        // The entry and its examples are both looked up by the same id.
        affix = WordRepository.getDictionaryEntry(affixId);
        examples = WordRepository.findByRootIndex(affixId);

        // Starts from an empty container, so only the views built below are shown.
        container.removeAllViews();

        if (affix != null) {
            // The title text comes from the entry's affix field, despite the variable's name.
            String pinyin = affix.affix;
            if (pinyin != null && !pinyin.isEmpty()) {
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerLayoutParams.setMargins(margin, margin, margin, margin);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvWordMain = new TextView(this);
                // The title, meaning, synonyms, antonyms and explanation values are selectable
                // with a TextActionCallback menu; the type and origin values are not.
                tvWordMain.setTextIsSelectable(true);
                tvWordMain.setCustomSelectionActionModeCallback(
                    new TextActionCallback(
                        this,
                        tvWordMain
                    )
                );

                tvWordMain.setTextSize(1.2f * textSize);
                tvWordMain.setTextColor(textColor);
                tvWordMain.setText(pinyin);
                tvWordMain.setLayoutParams(containerLayoutParams);
                container.addView(tvWordMain);
            }

            String def;

            def = affix.affixClass;
            if (def != null && (!def.isEmpty())) {
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The label has a top gap but no bottom margin, and its value has no top margin,
                // so each label sits directly above its value. The value's bottom margin separates
                // one section from the next.
                containerLayoutParams.setMargins(margin, paddingMargin, margin, 0);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexLabel = new TextView(this);
                tvIndexLabel.setTextSize(0.6f * textSize);
                tvIndexLabel.setTextColor(headerColor);
                tvIndexLabel.setTypeface(Typeface.DEFAULT_BOLD);
                tvIndexLabel.setText("TYPE");
                tvIndexLabel.setLayoutParams(containerLayoutParams);
                container.addView(tvIndexLabel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The bottom margin here spaces this section from the one after it.
                layoutParams.setMargins(margin, 0, margin, margin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexValue = new TextView(this);
                tvIndexValue.setTextSize(0.8f * textSize);
                tvIndexValue.setTextColor(textColor);
                tvIndexValue.setText(affix.affixClass);
                tvIndexValue.setLayoutParams(layoutParams);
                container.addView(tvIndexValue);
            }

            def = affix.meaning;
            if (def != null && (!def.isEmpty())) {
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerLayoutParams.setMargins(margin, paddingMargin, margin, 0);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexLabel = new TextView(this);
                tvIndexLabel.setTextSize(0.6f * textSize);
                tvIndexLabel.setTextColor(headerColor);
                tvIndexLabel.setTypeface(Typeface.DEFAULT_BOLD);
                tvIndexLabel.setText("MEANING");
                tvIndexLabel.setLayoutParams(containerLayoutParams);
                container.addView(tvIndexLabel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, margin, margin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexValue = new TextView(this);
                tvIndexValue.setTextIsSelectable(true);
                tvIndexValue.setCustomSelectionActionModeCallback(
                    new TextActionCallback(
                        this,
                        tvIndexValue
                    )
                );

                tvIndexValue.setTextSize(0.8f * textSize);
                tvIndexValue.setTextColor(textColor);
                tvIndexValue.setText(affix.meaning);
                tvIndexValue.setLayoutParams(layoutParams);
                container.addView(tvIndexValue);
            }

            def = affix.origin;
            if (def != null && (!def.isEmpty())) {
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerLayoutParams.setMargins(margin, paddingMargin, margin, 0);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexLabel = new TextView(this);
                tvIndexLabel.setTextSize(0.6f * textSize);
                tvIndexLabel.setTextColor(headerColor);
                tvIndexLabel.setTypeface(Typeface.DEFAULT_BOLD);
                tvIndexLabel.setText("ORIGIN");
                tvIndexLabel.setLayoutParams(containerLayoutParams);
                container.addView(tvIndexLabel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, margin, margin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexValue = new TextView(this);
                tvIndexValue.setTextSize(0.8f * textSize);
                tvIndexValue.setTextColor(textColor);
                tvIndexValue.setText(affix.origin);
                tvIndexValue.setLayoutParams(layoutParams);
                container.addView(tvIndexValue);
            }

            def = affix.synonyms;
            if (def != null && (!def.isEmpty())) {
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerLayoutParams.setMargins(margin, paddingMargin, margin, 0);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexLabel = new TextView(this);
                tvIndexLabel.setTextSize(0.6f * textSize);
                tvIndexLabel.setTextColor(headerColor);
                tvIndexLabel.setTypeface(Typeface.DEFAULT_BOLD);
                tvIndexLabel.setText("SYNONYM");
                tvIndexLabel.setLayoutParams(containerLayoutParams);
                container.addView(tvIndexLabel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, margin, margin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexValue = new TextView(this);
                tvIndexValue.setTextIsSelectable(true);
                tvIndexValue.setCustomSelectionActionModeCallback(
                    new TextActionCallback(
                        this,
                        tvIndexValue
                    )
                );

                tvIndexValue.setTextSize(0.8f * textSize);
                tvIndexValue.setTextColor(textColor);
                tvIndexValue.setText(affix.synonyms);
                tvIndexValue.setLayoutParams(layoutParams);
                container.addView(tvIndexValue);
            }

            def = affix.antonyms;
            if (def != null && (!def.isEmpty())) {
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerLayoutParams.setMargins(margin, paddingMargin, margin, 0);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexLabel = new TextView(this);
                tvIndexLabel.setTextSize(0.6f * textSize);
                tvIndexLabel.setTextColor(headerColor);
                tvIndexLabel.setTypeface(Typeface.DEFAULT_BOLD);
                tvIndexLabel.setText("ANTONYM");
                tvIndexLabel.setLayoutParams(containerLayoutParams);
                container.addView(tvIndexLabel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, margin, margin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexValue = new TextView(this);
                tvIndexValue.setTextIsSelectable(true);
                tvIndexValue.setCustomSelectionActionModeCallback(
                    new TextActionCallback(
                        this,
                        tvIndexValue
                    )
                );

                tvIndexValue.setTextSize(0.8f * textSize);
                tvIndexValue.setTextColor(textColor);
                tvIndexValue.setText(affix.antonyms);
                tvIndexValue.setLayoutParams(layoutParams);
                container.addView(tvIndexValue);
            }

            // Its value is indented by an extra padding margin.
            def = affix.function;
            if (def != null && (!def.isEmpty())) {
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerLayoutParams.setMargins(margin, paddingMargin, margin, 0);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexLabel = new TextView(this);
                tvIndexLabel.setTextSize(0.6f * textSize);
                tvIndexLabel.setTextColor(headerColor);
                tvIndexLabel.setTypeface(Typeface.DEFAULT_BOLD);
                tvIndexLabel.setText("EXPLANATION");
                tvIndexLabel.setLayoutParams(containerLayoutParams);
                container.addView(tvIndexLabel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // With the example density of 2.75, this left margin is 22 + 11 = 33 px instead of
                // 22.
                layoutParams.setMargins(margin+paddingMargin, 0, margin, margin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexValue = new TextView(this);
                tvIndexValue.setTextIsSelectable(true);
                tvIndexValue.setCustomSelectionActionModeCallback(
                    new TextActionCallback(
                        this,
                        tvIndexValue
                    )
                );

                tvIndexValue.setTextSize(0.8f * textSize);
                tvIndexValue.setTextColor(textColor);
                tvIndexValue.setText(affix.function);
                tvIndexValue.setLayoutParams(layoutParams);
                container.addView(tvIndexValue);
            }

            // examples

            if (!examples.isEmpty()) {

                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerLayoutParams.setMargins(margin, paddingMargin, margin, 0);
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvIndexLabel = new TextView(this);
                tvIndexLabel.setTextSize(0.6f * textSize);
                tvIndexLabel.setTextColor(headerColor);
                tvIndexLabel.setTypeface(Typeface.DEFAULT_BOLD);
                tvIndexLabel.setText("EXAMPLE");
                tvIndexLabel.setLayoutParams(containerLayoutParams);
                container.addView(tvIndexLabel);

                // examples
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // One LayoutParams instance is shared by every example view, each getting
                // paddingMargin below it.
                layoutParams.setMargins(margin, 0, margin, paddingMargin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                String word;

                // Each example is shown at the full base size and is the only kind of view that
                // reacts to taps.
                for (Object obj: examples) {
                    word = (String) obj;
                    TextView tv = new TextView(this);
                    tv.setOnClickListener(this );
                    tv.setLayoutParams(layoutParams);
                    tv.setTextSize(textSize);
                    tv.setTextColor(textColor);
                    tv.setText(word);

                    tv.setOnClickListener(this);
                    // The tag carries the word back to onClick.
                    tv.setTag(word);

                    container.addView(tv);
                }
            }

            // The container is visible only when an entry was found, even if every field was
            // empty.
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        // applyTheme from BaseActivity runs after all views have been added.
        applyTheme();
    }
}
