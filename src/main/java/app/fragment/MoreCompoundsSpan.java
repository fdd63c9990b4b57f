/*
 * Draws the [MORE] label after a list of compounds and handles taps on it. A tap passes 150 to
 * accumulateDelay. With any billing entitlement it starts CompoundsActivity with the headword in
 * the "qx" extra; otherwise it shows a ConfirmDialog whose dismiss listener opens UpgradeActivity
 * only when confirmed is set. The label uses the fragment's accentColor, bold, with no underline.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import info.thana.dictionarychinese.activity.CompoundsActivity;
import info.thana.dictionarychinese.activity.UpgradeActivity;

import app.tts.BillingManager;

import app.dialog.ConfirmDialog;

class MoreCompoundsSpan extends ClickableSpan {
    private final PhraseFragment fragment;
    private final String headword;

    MoreCompoundsSpan(PhraseFragment fragment, String m) {
        this.fragment = fragment;
        headword = m;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.accumulateDelay(150);
        if (BillingManager.hasAnyEntitlement()) {
            Intent intent = new Intent(fragment.activity, CompoundsActivity.class);
            intent.putExtra("qx", headword);
            fragment.activity.startActivity(intent);
        } else {
            Dialog confirmDialog =
            new ConfirmDialog(fragment.activity, fragment.upgradeTitle, fragment.moreUpgradeMessage, "Upgrade");
            confirmDialog.setOnDismissListener(dialog -> {
                boolean isOk = ((ConfirmDialog)dialog).confirmed;
                if (!isOk)
                    return;
                Intent intent = new Intent(fragment.activity, UpgradeActivity.class);
                fragment.activity.startActivity(intent);
            });
            confirmDialog.show();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(fragment.accentColor);
        ds.setTypeface(Typeface.DEFAULT_BOLD);
        ds.setUnderlineText(false);
        // TextPaint takes pixels, so the size is converted from dp here. For example, baseTextSize
        // 21 at density 2 gives (21 - 5) * 2 = 32 px, slightly smaller than the words around it.
        ds.setTextSize((PhraseFragment.baseTextSize - 5) * PhraseFragment.density);
    }
}
