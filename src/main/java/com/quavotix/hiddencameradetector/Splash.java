/*
 * Shows a splash screen while an interstitial ad loads, then after the delay either shows the ad
 * or opens MainActivity. When a shown ad is closed, the listener loads another ad and opens
 * MainActivity. So the main screen is reached from the timed runnable or from the ad being closed.
 * The handler holds the one pending runnable, and onStop and onRestart cancel and repost it.
 */
package com.quavotix.hiddencameradetector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends AppCompatActivity {
InterstitialAd interstitialAd;
    private final Handler handler = new Handler();
    private Runnable handOver;
    /**
     * Delay before the hand-over, in milliseconds: 4000 is four seconds.
     */
    private static int splashDelayMillis =4000;

    /**
     * Does not finish the splash; the timed runnable does that.
     */
    private void startMainActivity() {
        startActivity(new Intent(Splash.this, MainActivity.class));
    }

    //adverstisment method
    public void loadAdRequest() {
        // Builds a new request and loads it into the same interstitial object.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_splash));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Runs once a shown interstitial is dismissed, so the user reaches the main screen after
        // the ad.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                loadAdRequest();
                startMainActivity();
            }
        });
        loadAdRequest();
        // Runs once the splash has shown for splashDelayMillis; leaving it cancels the run and
        // coming back starts the wait again. The splash always finishes itself here, whichever
        // branch runs.
        handOver = new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    Log.v("ho gya load","yeh ho gya");
                    interstitialAd.show();
                } else {
                    startMainActivity();
                }
                Splash.this.finish();
            }
        };
        handler.postDelayed(handOver, splashDelayMillis);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(handOver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(handOver, splashDelayMillis);
    }

}
