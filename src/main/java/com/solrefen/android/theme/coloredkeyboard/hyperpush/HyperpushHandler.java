/*
 * Runs the periodic hyperpush check: the alarm set here fires HyperpushReceiver, which calls
 * onTimeToCheck on the single shared handler. That fetches the item list for this theme's package
 * and shows the first item whose shown flag is unset as a notification. On both success and
 * failure it arms the next alarm from the loaded settings' hyperpush_frequency, or one day by
 * default. Each shown item gets a fresh notification id from a counter kept in the base class's
 * preferences.
 */
package com.solrefen.android.theme.coloredkeyboard.hyperpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.solrefen.android.theme.coloredkeyboard.MainActivity;
import com.solrefen.android.theme.coloredkeyboard.api.NetService;
import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;
import com.solrefen.android.theme.coloredkeyboard.util.DynamicPackageName;
import com.solrefen.android.theme.coloredkeyboard.util.Global;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Asks the studio's server for items when the alarm fires, and shows a new one as a notification. */
public class HyperpushHandler extends BaseHyperpushHandler {

    /** The built-in settings' hyperpush_frequency, for checks before any settings were loaded. */
    static final int DEFAULT_FREQUENCY_SECONDS = 86400;
    /**
     * Starts the hyperpush id counter above the fixed ids 1 and 2 used by the activate and rate
     * services, so hyperpush notifications don't replace those.
     */
    private static final int FIRST_NOTIFICATION_ID = 1000;
    private static HyperpushHandler instance;
    private final Context context;

    private HyperpushHandler(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton holds no
     * activity or receiver context.
     */
    public static synchronized HyperpushHandler getInst(Context context) {
        if (instance == null) {
            instance = new HyperpushHandler(context.getApplicationContext());
        }
        return instance;
    }

    public void setAlarmAfter(int seconds) {
        // Request code 0 and the same explicit intent each time give an equal PendingIntent, so a
        // new call replaces the pending alarm rather than adding a second one.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, HyperpushReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, alarm);
    }

    /** Shows the first item not shown before, then sets the alarm for the next check. */
    public void onTimeToCheck() {
        NetService.getRestApi("cdn", context).getHyperpushItems(DynamicPackageName.getInstance().getPackageName(),
                new Callback<List<HyperpushItem>>() {
                    @Override
                    public void success(List<HyperpushItem> items, Response response) {
                        // At most one item is shown per check; the others wait for later checks.
                        for (HyperpushItem item : items) {
                            if (!wasShown(item, context)) {
                                show(item);
                                break;
                            }
                        }
                        setNextAlarm();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.w("HyperpushHandler", "no hyperpush items", error);
                        setNextAlarm();
                    }
                });
    }

    private void setNextAlarm() {
        ServerResponse settings = Global.getServerResponse();
        setAlarmAfter(settings != null ? settings.hyperpush_frequency : DEFAULT_FREQUENCY_SECONDS);
    }

    private void show(HyperpushItem item) {
        // The counter is read and bumped before the notification is built, e.g. a stored 1005
        // gives id 1005 and stores 1006.
        int notificationId = getPreferences(context).getInt("next_notification_id", FIRST_NOTIFICATION_ID);
        getPreferences(context).edit().putInt("next_notification_id", notificationId + 1).apply();
        keepHyperItem(notificationId, item, context);
        Intent open = new Intent(context, MainActivity.class)
                .putExtra("hyper_type", item.type)
                .putExtra("key_hyperpush_id", item.id)
                .putExtra("key_notification_id", notificationId)
                .putExtra("ad_behaviour", new Gson().toJson(item));
        Utils.showNotification(context, notificationId, item.title, item.text, open);
    }
}
