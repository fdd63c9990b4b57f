/*
 * Clickable span for one tag-2 entry of a synonym set. buildSynonymSets places it in the section
 * headed ANTONYMS. A tap passes the entry to the hosting fragment's activity through showWord. The
 * span draws black with no underline.
 */
package app.fragment;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ReferenceLinkSpan extends ClickableSpan {
    final String query;
    final String word;
    final WordDetailFragment this$0;
    ReferenceLinkSpan(WordDetailFragment wordDetailFragment, String str) {
        super();
        this$0 = wordDetailFragment;
        query = str;
        word = str;
    }

    @Override
    public void onClick(View view) {
        this$0.activity.showWord(word);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(Color.BLACK);
        paint.setUnderlineText(false);
    }
}
