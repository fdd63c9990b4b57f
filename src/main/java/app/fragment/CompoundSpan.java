/*
 * Draws one compound in the Compounds line. A tap passes 80 to accumulateDelay and then opens the
 * word through PhraseFragment.openWordFromSpan. It is drawn in the shared static textColor with no
 * underline.
 */
package app.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class CompoundSpan extends ClickableSpan {
    final String word;
    final PhraseFragment fragment;

    CompoundSpan(PhraseFragment fragment, String a0) {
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
