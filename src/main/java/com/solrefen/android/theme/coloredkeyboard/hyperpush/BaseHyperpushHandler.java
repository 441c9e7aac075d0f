/*
 * Persists hyperpush items in the private "hyperpush" preferences file. Each item is saved as Gson
 * JSON under its notification id, and a flag under the item's own id marks it as shown.
 * getHyperItem reads the JSON back for a notification id, and wasShown checks the flag that
 * keepHyperItem sets.
 */
package com.solrefen.android.theme.coloredkeyboard.hyperpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Keeps each shown item under its notification id. */
public class BaseHyperpushHandler {

    protected static final String PREFERENCES = "hyperpush";

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The item that was shown under that notification id, or null. */
    public static HyperpushItem getHyperItem(int notificationId, Context context) {
        String json = getPreferences(context).getString("item_" + notificationId, null);
        return json == null ? null : new Gson().fromJson(json, HyperpushItem.class);
    }

    protected static void keepHyperItem(int notificationId, HyperpushItem item, Context context) {
        // Both keys go in one apply, e.g. notification 1000 and item id "abc" write item_1000 and
        // shown_abc together.
        getPreferences(context).edit().putString("item_" + notificationId, new Gson().toJson(item))
                .putBoolean("shown_" + item.id, true).apply();
    }

    protected static boolean wasShown(HyperpushItem item, Context context) {
        return getPreferences(context).getBoolean("shown_" + item.id, false);
    }
}
