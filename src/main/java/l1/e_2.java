package l1;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

import m1.r_2;
import m1.s_2;
import m1.t_2;
import m1.u_2;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class e_2 {

    private static final Uri a = Uri.parse("*");
    private static final Uri b = Uri.parse("");

    public interface a_2 {
        void a(WebView view,
               c_2 request,
               Uri requestOrigin,
               boolean isMainFrame,
               l1.a_2 callback);
    }

    /**
     * Wraps a fresh boundary provider for this WebView on each call.
     */
    private static t_2 e(WebView webView) {
        return new t_2(b(webView));
    }

    private static WebViewProviderBoundaryInterface b(WebView webView) {
        return d().createWebView(webView);
    }

    public static PackageInfo c() {
        return m1.b_2.a();
    }

    private static u_2 d() {
        return s_2.c();
    }

    // Each of the calls below requires its feature to be supported by the installed WebView.
    public static void a(WebView webView,
                         String origin,
                         Set allowedOriginRules,
                         a_2 callback) {
        if (!r_2.U.d()) {
            throw r_2.a();
        }
        // The rule set is copied into a String array, so it must hold only strings.
        e(webView)
                .a(origin, (String[]) allowedOriginRules.toArray(new String[0]), callback);
    }

    public static void g(WebView webView, String value) {
        if (!r_2.U.d()) {
            throw r_2.a();
        }
        e(webView).b(value);
    }

    /**
     * Guarded by feature f0, not U like the two calls above.
     */
    public static void h(WebView webView, boolean flag) {
        if (!r_2.f0.d()) {
            throw r_2.a();
        }
        e(webView).c(flag);
    }

    /**
     * Throws instead of returning false when the multi-process feature check fails.
     */
    public static boolean f() {
        if (!r_2.R.d()) {
            throw r_2.a();
        }
        return d().getStatics().isMultiProcessEnabled();
    }
}
