/*
 * Draws one word in the expanded list that MoreWordsSpan builds. A tap opens the word through the
 * fragment that MoreWordsSpan holds. It is drawn in PhraseFragment.textColor with no underline.
 */
package app.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ExpandedWordSpan extends ClickableSpan {

    private final String word;
    private final MoreWordsSpan moreSpan;

    ExpandedWordSpan(MoreWordsSpan moreSpan, String a0) {
        this.moreSpan = moreSpan;
        word = a0;
    }

    @Override
    public void onClick(View view) {
        PhraseFragment.openWordFromSpan(moreSpan.fragment, word);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(PhraseFragment.textColor);
        ds.setUnderlineText(false);
    }
}
