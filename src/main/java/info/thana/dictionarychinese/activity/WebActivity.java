/*
 * Shows one web page in a WebView under a title bar, with a progress bar. onCreate reads the
 * intent extras, picks a title and an address from the page type, and loads the page through
 * ProgressWebViewClient, which is handed the progress bar. The back button and the system back
 * both go through goBack. The WebView's pause, resume and destroy follow the activity's lifecycle.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import info.thana.dictionarychinese.R;

import app.tts.ProgressWebViewClient;

/**
 * One web page, the single-page sibling of WebsActivity. Extras: "qx" the title ("-" for menu
 * pages), "tx" the page type, and for type "rfx" the address in "ux".
 */
public class WebActivity extends BaseActivity {

    ImageView backButton;
    TextView titleView;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        String query = intent.getStringExtra("qx");
        String tabType = intent.getStringExtra("tx");
        // With no title the screen closes before any view is looked up; the lifecycle overrides
        // then find webView null, which their checks allow.
        if (query == null) {
            finish();
            return;
        }

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> goBack());
        // Registered with this activity as its lifecycle owner, so it is removed when the activity
        // is destroyed; it replaces the default back action so page history is stepped through
        // first.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        titleView = findViewById(R.id.textview);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);

        // The title defaults to the qx extra; the fixed-page cases below replace it.
        String title = query;
        String url;
        switch (tabType) {
            case "rfx":
                // Only for "rfx" does the caller supply the address; if "ux" is missing, url is
                // null and nothing loads.
                url = intent.getStringExtra("ux");
                break;
            case "ma":
                title = "Chinese Honorific";
                url = "https://en.wikipedia.org/wiki/Chinese_honorifics";
                break;
            case "mp":
                title = "Chinese Kinship";
                url = "https://en.wikipedia.org/wiki/Chinese_kinship";
                break;
            case "mu":
                title = "Misused English Words";
                url = "https://en.wikipedia.org/wiki/List_of_commonly_misused_English_words";
                break;
            case "mk":
                title = "代词 - Pronoun";
                url = "https://en.wikipedia.org/wiki/Chinese_pronouns";
                break;
            case "dg":
                title = getString(R.string.wordgame);
                url = "https://en.wikipedia.org/wiki/Chengyu";
                break;
            default:
                // An unknown type loads nothing, so the progress bar is hidden below instead of
                // showing for a page that never loads.
                url = null;
                break;
        }
        titleView.setText(title);

        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are on for every page loaded here, including "rfx" addresses
        // supplied by the caller.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        if (url != null) {
            webView.loadUrl(url);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Steps back through the page history, then closes the screen. */
    private void goBack() {
        // Each back press undoes one navigation; the screen closes only once no history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown and must not be used after
        // this.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
