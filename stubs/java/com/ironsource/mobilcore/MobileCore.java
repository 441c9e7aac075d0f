// Stand-in for Mobilecore: init starts it (an empty developer hash is refused); an interstitial is
// ready a moment after a load; showing it, or the stickee, logs what it shows.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MobileCore {
    public enum EVENT { READY, FAILED, SHOWN, DISMISSED }

    public interface Listener {
        void onEvent(EVENT event);
    }

    private static String devHash;
    private static boolean ready;
    private static boolean stickeeShown;

    private MobileCore() {
    }

    public static void init(Context context, String developerHash) {
        if (developerHash == null || developerHash.isEmpty()) {
            throw new IllegalArgumentException("empty developer hash");
        }
        devHash = developerHash;
    }

    public static void loadInterstitial(final Listener listener) {
        later(listener, devHash == null ? EVENT.FAILED : EVENT.READY);
    }

    public static void showInterstitial(Activity activity, Listener listener) {
        if (!ready) {
            return;
        }
        ready = false;
        Log.i("Mobilecore", "interstitial shown on " + activity.getLocalClassName());
        listener.onEvent(EVENT.SHOWN);
        later(listener, EVENT.DISMISSED);
    }

    /**
     * Only logs and sets a flag; nothing is drawn, unlike the real stickee shown on screen.
     */
    public static void showStickee(Activity activity) {
        stickeeShown = devHash != null;
        Log.i("Mobilecore", stickeeShown ? "stickee shown" : "stickee refused: not started");
    }

    public static void hideStickee() {
        stickeeShown = false;
    }

    private static void later(final Listener listener, final EVENT event) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = ready || event == EVENT.READY;
                listener.onEvent(event);
            }
        }, 300);
    }
}
