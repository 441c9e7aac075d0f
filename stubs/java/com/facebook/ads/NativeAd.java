// Stand-in for Facebook Audience Network's native ad: its texts name the placement it came from.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends Ad {

    /** Which media a load caches. */
    public enum MediaCacheFlag {
        ALL
    }

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public String getAdTitle() {
        return "Sponsored";
    }

    public String getAdBody() {
        return "Native ad " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }
}
