// Stand-in for Facebook Audience Network's native-ads manager (short name aq).
package com.facebook.ads;

import android.content.Context;

public class aq {
    private final Ad ads;
    private at listener;

    public aq(Context context, String placementId, int count) {
        ads = new Ad(placementId) {
        };
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) listener.onAdsLoaded();
            }

            @Override
            public void onError(Ad ad, h error) {
                if (listener != null) listener.onAdError(error);
            }
        });
    }

    public void a(at listener) {
        this.listener = listener;
    }

    /** Loads the ads. */
    public void a(ad flag) {
        ads.loadAd();
    }
}
