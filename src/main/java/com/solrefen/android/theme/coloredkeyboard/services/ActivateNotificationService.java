/*
 * Schedules a one-off reminder on the main looper. onStartCommand computes how much of the
 * ten-minute wait since the stored startActivateNotification time remains. remind then decides
 * whether to notify, and the service stops itself. The reminder is skipped if the user came back,
 * the wait was cancelled or the theme is already active, and each of the two reminder kinds is
 * shown at most once.
 */
package com.solrefen.android.theme.coloredkeyboard.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solrefen.android.theme.coloredkeyboard.MainActivity;
import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.util.ApplyUtils;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;

/**
 * Reminds the user who left the app before activating the theme: a while after
 * startActivateNotification, unless the user came back or reopened the app meanwhile.
 */
public class ActivateNotificationService extends Service {

    static final long WAIT_MS = 10 * 60 * 1000;
    static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Cleared on every start, so only a cancel written after this start suppresses the
        // reminder.
        sp.edit().putBoolean("zombieservicecanceled", false).apply();
        // E.g. a stored time 4 minutes ago gives 6 minutes and no stored time gives the full 10. A
        // time over 10 minutes ago gives a negative value, which the Math.max below clamps to 0.
        long wait = sp.getLong("startActivateNotification", System.currentTimeMillis()) + WAIT_MS - System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                remind(sp);
                stopSelf();
            }
        }, Math.max(0, wait));
        return START_NOT_STICKY;
    }

    private void remind(SharedPreferences sp) {
        if (sp.getBoolean("activateNotificationBackInApp", false) || sp.getBoolean("zombieservicecanceled", false)
                || ApplyUtils.isThemeActivated(this)) {
            return;
        }
        boolean installed = sp.getBoolean("isRequiredAppInstalled", false);
        // Picks the activate reminder when a preferred keyboard is installed, else the install
        // reminder, each with its own shown flag.
        String shownKey = installed ? "activateNotificationShown" : "activateGoNotificationShown";
        if (sp.getBoolean(shownKey, false)) {
            return;
        }
        Intent open = new Intent(this, MainActivity.class).putExtra(installed ? "TimmyIntent" : "GoIntent", true);
        Utils.showNotification(this, NOTIFICATION_ID,
                getString(installed ? R.string.notification_activate_title : R.string.notification_install_title),
                getString(installed ? R.string.notification_activate_text : R.string.notification_install_text), open);
        sp.edit().putBoolean(shownKey, true).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
