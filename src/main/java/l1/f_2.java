package l1;

import androidx.webkit.internal.WebViewFeatureInternal;

public abstract class f_2 {

    /**
     * Only reports whether WebViewFeatureInternal knows the feature as supported.
     */
    public static boolean a(String feature) {
        return WebViewFeatureInternal.isSupported(feature);
    }

}
