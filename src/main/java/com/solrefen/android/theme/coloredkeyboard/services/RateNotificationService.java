/*
 * Posts the rate notification once per start, records rateNotificationShown in the default
 * preferences and stops at once. A tap opens this app's own market page.
 */
package com.solrefen.android.theme.coloredkeyboard.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;

/** Shows the "rate this theme" notification, which opens this app's market page. */
public class RateNotificationService extends Service {

    static final int NOTIFICATION_ID = 2;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The fixed id 2 means a repeat replaces the earlier rate notification instead of adding
        // another.
        Utils.showNotification(this, NOTIFICATION_ID, getString(R.string.notification_rate_title),
                getString(R.string.notification_rate_text),
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("rateNotificationShown", true).apply();
        stopSelf();
        // Not sticky: all the work is done in this one call, so a killed process needn't restart
        // the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
