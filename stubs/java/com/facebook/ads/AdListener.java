// Stand-in for Facebook Audience Network: the listener of an ad's load.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
