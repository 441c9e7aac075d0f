/*
 * Starts Mobilecore with the given key and turns the IllegalArgumentException it may throw into a
 * logged warning and a false result.
 */
package com.solrefen.android.theme.coloredkeyboard.advertising.mobilecore;

import android.content.Context;
import android.util.Log;

import com.ironsource.mobilcore.MobileCore;

public class TMEMobilecoreInit {

    /** Starts Mobilecore; true when it started. */
    public static boolean init(Context context, String devHash) {
        try {
            MobileCore.init(context, devHash);
            return true;
        } catch (IllegalArgumentException e) {
            Log.w("TMEMobilecoreInit", "Mobilecore not started", e);
            return false;
        }
    }
}
