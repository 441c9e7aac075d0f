package com.solrefen.android.theme.coloredkeyboard.advertising;

import com.facebook.ads.AdError;

public interface TMEAdvertisingCallback {

    /** An interstitial is displayed. */
    void onShow();

    /** An ad became ready; readyCount ads are ready now. */
    void onHasAds(boolean hasAds, int readyCount);

    /** The user tapped an ad. */
    void onClick();

    /** Whether the loader is gone, so that no opening ad should be shown any more. */
    boolean isLoaderDismissed();

    void firstInterstitialShown();

    /** Every provider failed before any ad was ready. */
    void firstInterstitialFailed();

    void onAdLoaded();

    void onError(AdError error);
}
