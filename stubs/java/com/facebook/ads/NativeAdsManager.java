// Stand-in for Facebook Audience Network's NativeAdsManager.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private final Ad ads;
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
        ads = new Ad(placementId) {
        };
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) listener.onAdsLoaded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                if (listener != null) listener.onAdError(error);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Ignores flag and count: one delayed load, no ads made, unlike the real manager.
     */
    public void loadAds(NativeAd.MediaCacheFlag flag) {
        ads.loadAd();
    }
}
