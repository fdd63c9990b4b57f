/*
 * Shows a progress bar while a WebView page loads and hides it when loading finishes or fails. It
 * can also restore a vertical scroll position once the page has finished.
 */
package app.tts;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ProgressWebViewClient extends WebViewClient {
    ProgressBar progressBar;
    /**
     * Zero means no scrolling. Any other value, negative included, is applied in onPageFinished.
     */
    int scrollY = 0;

    /**
     * The bar may be null, in which case only the scroll behaviour remains.
     */
    public ProgressWebViewClient (ProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
    }
    public ProgressWebViewClient (ProgressBar progressBar, int scrollY) {
        super();
        this.progressBar = progressBar;
        this.scrollY = scrollY;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // This runs on every finished page, so later navigations in the same view are also
        // scrolled to this offset.
        if (scrollY != 0) {
            view.scrollTo(0, scrollY);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView itself load every link instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error) {
        // WebView also reports errors for subresources here, so a failed image hides the bar even
        // if the page keeps loading.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedHttpError(
            WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        // HTTP errors are ignored
    }
}
