/*
 * Static helpers that reach androidx.webkit's internal glue for WebView features. Each feature
 * call first checks the feature against the installed WebView and throws the library's
 * UnsupportedOperationException when it is missing, then wraps the WebView in a new
 * WebViewProviderAdapter built through the provider factory and forwards the call. The package
 * lookup goes straight to ApiHelperForO, and the multi-process query goes to the factory's
 * statics.
 */
package l1;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.internal.ApiHelperForO;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderAdapter;
import androidx.webkit.internal.WebViewProviderFactory;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class e_2 {

    private static final Uri a = Uri.parse("*");
    private static final Uri b = Uri.parse("");

    /**
     * Receives each posted message with its origin, whether it came from the main frame, and a
     * proxy for replying.
     */
    public interface a_2 {
        void a(WebView view,
               WebMessageCompat request,
               Uri requestOrigin,
               boolean isMainFrame,
               JavaScriptReplyProxy callback);
    }

    /**
     * A new adapter and provider are created on every call; nothing is cached.
     */
    private static WebViewProviderAdapter e(WebView webView) {
        return new WebViewProviderAdapter(b(webView));
    }

    private static WebViewProviderBoundaryInterface b(WebView webView) {
        return d().createWebView(webView);
    }

    public static PackageInfo c() {
        return ApiHelperForO.getCurrentWebViewPackage();
    }

    private static WebViewProviderFactory d() {
        return WebViewGlueCommunicator.getFactory();
    }

    // Each of the calls below requires its feature to be supported by the installed WebView.
    public static void a(WebView webView,
                         String origin,
                         Set allowedOriginRules,
                         a_2 callback) {
        if (!WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        // The rule set is copied into a String array, so every element must be a String or the
        // copy throws ArrayStoreException; callback::a adapts this interface to the library's
        // listener.
        e(webView)
                .addWebMessageListener(origin, (String[]) allowedOriginRules.toArray(new String[0]),
                        callback::a);
    }

    public static void g(WebView webView, String value) {
        if (!WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        e(webView).removeWebMessageListener(value);
    }

    /**
     * Guarded by feature MUTE_AUDIO, not WEB_MESSAGE_LISTENER like the two calls above.
     */
    public static void h(WebView webView, boolean flag) {
        if (!WebViewFeatureInternal.MUTE_AUDIO.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        e(webView).setAudioMuted(flag);
    }

    public static boolean f() {
        if (!WebViewFeatureInternal.MULTI_PROCESS.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        // When supported, the answer comes from the factory's statics rather than from any
        // WebView.
        return d().getStatics().isMultiProcessEnabled();
    }
}
