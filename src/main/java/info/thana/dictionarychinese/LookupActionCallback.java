/*
 * Replaces the text-selection menu of a LookupWebView with two entries, look up and copy, and
 * hands mode creation, destruction and content-rect queries to the callback the platform first
 * supplied. Choosing an entry reads the page's current selection with JavaScript. The result
 * arrives later and goes either to the host activity's lookUpWord or to the clipboard, after which
 * the mode is finished. Destroying the mode clears the web view's actionMode field, so
 * LookupWebView will not try to finish a mode that has already ended.
 */
package info.thana.dictionarychinese;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import info.thana.dictionarychinese.activity.BaseActivity;

public class LookupActionCallback extends ActionMode.Callback2 {

    private final ActionMode.Callback wrapped;
    private final BaseActivity host;
    private final LookupWebView webView;

    public LookupActionCallback(ActionMode.Callback wrapped, BaseActivity host, LookupWebView webView) {
        this.wrapped = wrapped;
        this.host = host;
        this.webView = webView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The wrapped callback's result is ignored and true is returned, so the mode always opens.
        wrapped.onCreateActionMode(mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Clearing removes every item the wrapped callback added. The ids 9 and 1 must match the
        // cases in onActionItemClicked.
        menu.clear();
        menu.add(0, 9, 0, "LOOK UP");
        menu.add(0, 1, 0, "COPY");
        return true;
    }

    private void lookUp(ActionMode mode, String value) {
        // evaluateJavascript returns the result JSON-encoded, so a selection arrives as "\"字 \"".
        // Removing the double quotes and then trimming leaves 字.
        value = value.replace("\"", "").trim();
        host.lookUpWord(value);
        mode.finish();
    }

    private void copy(ActionMode mode, String value) {
        value = value.replace("\"", "").trim();
        ClipboardManager clipboard = (ClipboardManager) webView.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", value);
        clipboard.setPrimaryClip(clip);
        mode.finish();
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case 9:
                // The lambda runs only once the script has returned, so the mode is finished
                // inside lookUp or copy rather than here.
                webView.evaluateJavascript(
                    "(function(){return window.getSelection().toString()})()",
                    (value) -> lookUp(mode, value)
                );
                return true;
            case 1:
                webView.evaluateJavascript(
                    "(function(){return window.getSelection().toString()})()",
                    (value) -> copy(mode, value)
                );
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrapped.onDestroyActionMode(mode);
        webView.actionMode = null;
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        // Only a Callback2 can supply a content rect; otherwise outRect is left as the caller
        // passed it.
        if (wrapped instanceof ActionMode.Callback2) {
            ((ActionMode.Callback2) wrapped).onGetContentRect(mode, view, outRect);
        }
    }
}
