// Stand-in for the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads;

public class AdListener {
    /**
     * Called when the ad was closed.
     */
    public void onAdClosed() {
    }
}
