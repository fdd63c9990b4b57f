/*
 * Draws one of the first seven words in the Words line. A tap passes 80 to accumulateDelay and
 * opens the word via PhraseFragment.openWordFromSpan; it is drawn in the shared textColor with no
 * underline.
 */
package app.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class WordSpan extends ClickableSpan {
    final String word;
    final PhraseFragment fragment;

    WordSpan(PhraseFragment fragment, String a0) {
        this.fragment = fragment;
        word = a0;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.accumulateDelay(80);
        PhraseFragment.openWordFromSpan(fragment, word);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(PhraseFragment.textColor);
        ds.setUnderlineText(false);
    }
}
