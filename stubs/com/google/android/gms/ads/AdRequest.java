/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), not the real library:
 * only the members this app calls. No ad is ever filled. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
