// Stand-in for Facebook Audience Network: what the ad formats share. A load reports loaded on the
// main looper a moment later, or an error when the placement id is empty.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class Ad {
    static final int LOAD_DELAY_MS = 300;
    protected final String placementId;
    protected AdListener listener;
    private boolean loaded;

    protected Ad(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(Ad.this, new AdError(1001, "No fill: empty placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(Ad.this);
                }
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    void consume() {
        loaded = false;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
