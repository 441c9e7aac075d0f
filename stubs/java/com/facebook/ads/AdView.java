// Stand-in for Facebook Audience Network's banner: once loaded it shows a line naming its placement.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout {
    private final Ad ad;
    private AdListener listener;

    /**
     * Takes no AdSize, unlike the real banner; a load only adds a TextView naming the placement.
     */
    public AdView(final Context context, String placementId) {
        super(context);
        ad = new Ad(placementId) {
        };
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                TextView text = new TextView(context);
                text.setText("Facebook banner " + ad.placementId);
                addView(text);
                if (listener != null) listener.onAdLoaded(loaded);
            }

            @Override
            public void onError(Ad failed, AdError error) {
                if (listener != null) listener.onError(failed, error);
            }
        });
    }


    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.loadAd();
    }

    public void destroy() {
        ad.destroy();
    }
}
