/*
 * A WebView with JavaScript enabled that wraps every selection action mode in a
 * LookupActionCallback. It keeps at most one mode open by finishing the previous one first. The
 * constructor casts its context to BaseActivity, so the view must be inflated inside such an
 * activity.
 */
package info.thana.dictionarychinese;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.webkit.WebSettings;
import android.webkit.WebView;

import info.thana.dictionarychinese.activity.BaseActivity;

public class LookupWebView extends WebView {

    BaseActivity activity;
    public ActionMode actionMode;

    public LookupWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity)context;
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = super.startActionMode(new LookupActionCallback(callback, activity, this), type);
        return actionMode;
    }
}
