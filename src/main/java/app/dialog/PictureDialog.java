/*
 * Shows an image search for a suggestion's word in a WebView, with the search source taken from
 * Prefs.imageMode. On wide screens a spinner in the header picks the source and reloads at once.
 * On narrow ones an image button opens PictureOptionDialog, and the page reloads when that dialog
 * closes. loadSearchUrl is the one place that turns the saved mode and the suggestion into a URL.
 * With no network, the WebView shows a short text notice.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import app.tts.ProgressWebViewClient;
import app.tts.Prefs;

import app.adapter.OptionSpinnerAdapter;

import app.model.ScreenSize;

public class PictureDialog extends Dialog {

    SuggestionItem suggestion;
    ProgressBar progressBar;
    Activity activity;
    Context context;
    Resources resources;
    WebView webView;
    ImageView button;
    Spinner spinner;
    ViewGroup spinnerHeader;
    TextView textView;
    OptionSpinnerAdapter sourceAdapter;
    String sources[];

    public PictureDialog(Activity a, SuggestionItem item) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.context = a;
        this.suggestion = item;
    }

    /**
     * Static helper so the anonymous spinner listener can reload the page of the dialog it belongs
     * to.
     */
    static void refresh(PictureDialog pdialog) {
        pdialog.loadSearchUrl();
    }

    private void onOptionDismissed(DialogInterface dialog) {
        loadSearchUrl();
    }

    /**
     * The option dialog writes the new mode to Prefs itself; this dialog only reloads once that
     * dialog is dismissed, whether or not the mode changed.
     */
    private void showOptions(View view) {
        // popup listbox with picture sources (remembers previous choice)
        Dialog dialog =  new PictureOptionDialog(activity);

        dialog.setOnDismissListener(dialog1 -> {
            onOptionDismissed(dialog1);
        });

        dialog.show();
    }

    /**
     * Mode 0 appends the word, an image-search parameter and a country restriction built from the
     * suggestion's pinyin field in upper case, so pinyin "cn" gives "&cr=countryCN". Modes 1 and 2
     * append only the word. Any other mode is reset to 0 and nothing is loaded on this call.
     */
    private void loadSearchUrl() {
        int source = Prefs.imageMode();
        String url = null;

        switch(source) {
            case 0: // Google
                String country = this.suggestion.pinyin.toUpperCase();
                url = "http://www.google.com/search?q=" + this.suggestion.word;
                url = url + "&tbm=isch";
                url = url + "&cr=country";
                url = url + country;
                break;
            case 1: // Baidu
                url = "https://image.baidu.com/search/index?tn=baiduimage&word=" + this.suggestion.word;
                break;
            case 2: // Yandex
                url = "https://yandex.com/images/search?text=" + this.suggestion.word;
                break;
            default:
                Prefs.setImageMode(0);
        }
        if (url != null) webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_dialog);

        final Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        float scale = Prefs.zoom(wm);
        ScreenSize size = Prefs.wSize(wm, 30);
        // The window is 5 wider and 30 shorter than the wSize result, then scaled by the zoom
        // factor.
        window.setLayout(
                (int)((size.getWidth()+5) * scale),
                (int)((size.getHeight() - 30) * scale)
        );

        this.button = (ImageView)findViewById(R.id.button);
        this.textView = (TextView)findViewById(R.id.textview);
        this.progressBar = (ProgressBar)findViewById(R.id.progressbar);
        this.spinner = (Spinner)findViewById(R.id.option_spinner);
        this.spinnerHeader = (ViewGroup)findViewById(R.id.option_spinnerf);

        this.webView = (WebView)findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        // Page progress is reported through ProgressWebViewClient, which gets the progress bar and
        // 200 scaled by the zoom factor.
        webView.setWebViewClient( new ProgressWebViewClient(progressBar, (int)(Prefs.zoom(wm)*200f)));

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE , null);

        textView.setText( this.suggestion.word);

        this.button.setOnClickListener((v) -> showOptions(v));

        // This branch loads no page directly: the spinner reports its initial selection through
        // onItemSelected, which stores the mode and loads the page.
        if (Prefs.isWide(wm, 480)) {
            // show spinner
            spinnerHeader.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            spinner = (Spinner)findViewById(R.id.option_spinner);
            sources = resources.getStringArray(R.array.image_sources);
            sourceAdapter = new OptionSpinnerAdapter(context, sources);

            spinner.setAdapter(sourceAdapter);
            int i = Prefs.imageMode();
            // Modes above 2 have no URL in loadSearchUrl, so they are reset before being used as a
            // spinner position.
            if (i > 2) {
                Prefs.setImageMode(0);
                i = 0;
            }
            spinner.setSelection(i);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.setImageMode(position);
                    refresh(PictureDialog.this);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // hide spinner and show options button
            spinnerHeader.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            loadSearchUrl();
        }

        // Puts a plain text notice into the WebView when no network connection is reported.
        if (!App.isNetworkConnected(activity)) {
            webView.loadDataWithBaseURL("", "No Internet connection!" , "text/html", "UTF-8", "");
        }
    }
}
