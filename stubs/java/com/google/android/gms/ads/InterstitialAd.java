// Stand-in for Google AdMob's interstitial: a load reports loaded on the main looper a moment later,
// or an error for an empty ad unit id; showing logs what it shows and reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    static final int ERROR_CODE_NO_FILL = 3;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        later(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AdMob", "interstitial shown: " + adUnitId);
        listener.onAdOpened();
        later(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }

    static void later(Runnable action) {
        new Handler(Looper.getMainLooper()).postDelayed(action, 300);
    }
}
