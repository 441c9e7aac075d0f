// Stand-in for Google Analytics: the analytics instance (short name j) that hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class j {
    private static j instance;

    /** The instance. */
    public static synchronized j a(Context context) {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }

    /** A tracker for this tracking id. */
    public Tracker a(String trackingId) {
        return new Tracker(trackingId);
    }
}
