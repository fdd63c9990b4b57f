/*
 * Packages the arguments for an app-open ad load so that the load can run later as a Runnable. The
 * constructor only stores them. At run time, run() builds a tp from the context, the ad unit id,
 * the value returned by requestFactory.a(), the ad type and the callback, and then calls a() on
 * it.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.ec0;
import com.google.android.gms.internal.ads.tp;

import n2.g_2;

public final class AppOpenAdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final g_2 requestFactory;
    public final int adType;
    public final AppOpenAdLoader.AdLoadCallback callback;

    public AppOpenAdLoadTask(
            final Context context,
            final String s,
            final g_2 adRequest,
            final int n,
            final AppOpenAdLoader.AdLoadCallback adLoadCallback) {
        this.context = context;
        this.adUnitId = s;

        this.requestFactory = adRequest;
        this.adType = n;

        this.callback = adLoadCallback;
    }

    @Override
    public final void run() {

        final Context context = this.context;
        final String adUnitId = this.adUnitId;
        final g_2 request = this.requestFactory;
        final int adType = this.adType;
        final AppOpenAdLoader.AdLoadCallback callback = this.callback;

        // An IllegalStateException thrown while building or calling does not escape run(). It is
        // passed to ec0.c(context) with the label "AppOpenAd.load".
        try {
            new tp(
                            context, adUnitId,
                            request.a(),
                            adType,
                            callback)
                    .a();
        } catch (IllegalStateException e7) {
            ec0.c(context).a(e7, "AppOpenAd.load");
        }
    }
}
