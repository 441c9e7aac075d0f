// Stand-in for Google AdMob's banner: once loaded it shows a line naming its ad unit; once
// destroyed it reports nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no AdRequest, unlike AdMob; after 300 ms it sets its own text or reports no fill.
     */
    public void loadAd() {
        InterstitialAd.later(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(InterstitialAd.ERROR_CODE_NO_FILL);
                } else {
                    setText("AdMob banner " + adUnitId);
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        setText("");
    }
}
