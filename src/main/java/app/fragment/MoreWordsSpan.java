/*
 * Handles the [MORE] label at the end of the Words line. For an entitled user, a tap fetches
 * WordRepository.findRelated for the headword. It then replaces the whole text of the TextView
 * passed in at construction, so the seven-word preview and the [MORE] label give way to the full
 * list of ExpandedWordSpan links. Without entitlement it shows an upgrade ConfirmDialog and opens
 * UpgradeActivity only when the dialog ends confirmed. The label draws the same way as
 * MoreCompoundsSpan.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import info.thana.dictionarychinese.activity.UpgradeActivity;

import app.tts.BillingManager;
import app.tts.SpanRange;

import app.data.WordRepository;

import app.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

class MoreWordsSpan extends ClickableSpan {

    final PhraseFragment fragment;
    private final String headword;
    private final TextView textView;

    MoreWordsSpan(PhraseFragment fragment, String m, TextView wordsText) {
        this.fragment = fragment;
        headword = m;
        // This is the TextView holding the preview whose text onClick overwrites; it is not the
        // view passed to onClick.
        textView = wordsText;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.accumulateDelay(150);
        if (BillingManager.hasAnyEntitlement()) {
            // A null or empty result leaves the TextView unchanged, so the preview and the [MORE]
            // label stay as they were.
            final List words = WordRepository.findRelated(headword);
            if (words != null && !words.isEmpty()) {
                final List<SpanRange> ranges = new ArrayList<>();
                final StringBuilder sb = new StringBuilder();
                int p = 0;

                // Each word is followed by one U+3000, so p advances by the word's length plus
                // one. For example, the words "ab" and "c" get spans 0–2 and 3–4, and the
                // separators sit at 2 and 4.
                for (String a : (List<String>) words) {
                    final String x = a;
                    sb.append(a);
                    int q = p + x.length();

                    ExpandedWordSpan clickableSpan = new ExpandedWordSpan(this, a);

                    SpanRange range = new SpanRange(clickableSpan, p, q);
                    ranges.add(range);
                    sb.append("\u3000");
                    p = q + 1;
                }

                String text0;

                // Dropping the last char removes the final U+3000, so the example above yields a
                // 4-char text. Each span ends at or before that point, so none falls outside the
                // string.
                if (sb.length() > 0)
                    text0 = sb.substring(0, sb.length() - 1);
                else
                    text0 = "";
                SpannableString spannableString = new SpannableString(text0);

                for (SpanRange range : ranges)
                    spannableString.setSpan(range.span, range.start, range.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // With only the text replaced, the movement method set in addWordsView stays in
                // place, so the new spans still receive taps.
                textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            }
        } else {
            Dialog confirmDialog =
                new ConfirmDialog(fragment.activity, fragment.upgradeTitle, fragment.moreUpgradeMessage, "Upgrade");
            confirmDialog.setOnDismissListener(dialog -> {
                boolean isOk = ((ConfirmDialog)dialog).confirmed;
                if (isOk) {
                    Intent intent = new Intent(fragment.activity, UpgradeActivity.class);
                    fragment.activity.startActivity(intent);
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(fragment.accentColor);
        ds.setTypeface(Typeface.DEFAULT_BOLD);
        ds.setUnderlineText(false);
        ds.setTextSize((PhraseFragment.baseTextSize - 5) * PhraseFragment.density);
    }
}
