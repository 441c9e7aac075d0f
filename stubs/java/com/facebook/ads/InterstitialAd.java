// Stand-in for Facebook Audience Network's interstitial: showing logs what it shows and reports
// displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd extends Ad {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        consume();
        Log.i("FacebookAds", "interstitial shown: " + placementId);
        final InterstitialAdListener l = (InterstitialAdListener) listener;
        l.onInterstitialDisplayed(this);
        // Dismissal comes by itself after 300 ms; the real ad waits for the user.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onInterstitialDismissed(InterstitialAd.this);
            }
        }, LOAD_DELAY_MS);
        return true;
    }
}
