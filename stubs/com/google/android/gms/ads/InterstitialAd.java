// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad counts as loaded
// once loadAd ran, and showing it closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // Marks the ad loaded at once; the real SDK loads it in the background first.
        loaded = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Whether an ad has loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the ad, which this stand-in closes at once.
     */
    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
