/*
 * Drives a text-selection action mode over one TextView and replaces its menu with a look-up item
 * and a copy item. Picking one takes the current selection, or the whole text when the view lacks
 * focus. It then either passes that text to the activity's lookUp or copies it to the clipboard,
 * and ends the mode.
 */
package app.tts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import info.thana.dictionarychinese.activity.BaseActivity;

public class TextActionCallback implements ActionMode.Callback{

    BaseActivity activity;
    TextView textView;

    public TextActionCallback(BaseActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Clearing drops the default items, so only these two show; ids 9 and 1 are the values
        // onActionItemClicked switches on.
        menu.clear();
        menu.add(0,9,0, "LOOK \uD83D\uDD0E ");
        menu.add(0,1,0, "COPY");
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Select all text
        int start = 0;
        int end = textView.getText().length();

        // Select text from position x to y
        if (textView.isFocused()) {
            final int selStart = textView.getSelectionStart();
            final int selEnd = textView.getSelectionEnd();
            // Selection ends can come reversed, or as -1 when nothing is selected; min and max
            // order them and clamp at 0, e.g. start 7 and end 3 give 3 to 7, and -1 and -1 give an
            // empty range.
            start = Math.max(0, Math.min(selStart, selEnd));
            end = Math.max(0, Math.max(selStart, selEnd));
        }

        CharSequence selectedText = textView.getText().subSequence(start, end);

        switch (item.getItemId()) {
            case 9:
                activity.lookUp(selectedText.toString());
                mode.finish();
                return true;
            case 1:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", selectedText.toString());
                clipboard.setPrimaryClip(clip);
                mode.finish();
                return true;
            default:
                break;
        }

        // False tells the action mode that this callback did not handle the item.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {


    }

}
