// Stand-in for Facebook Audience Network: the native-ads manager's listener (short name at).
package com.facebook.ads;

public interface at {
    void onAdsLoaded();

    void onAdError(h error);
}
