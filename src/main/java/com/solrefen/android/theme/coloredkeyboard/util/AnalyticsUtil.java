/*
 * Sends Google Analytics hits through one tracker made for TRACKING_ID. Events and screen views
 * are built as raw parameter maps, and timings through HitBuilders.
 */
package com.solrefen.android.theme.coloredkeyboard.util;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    public static final String TRACKING_ID = "UA-00000000-0";
    private final Tracker tracker;

    public AnalyticsUtil(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
    }

    public void sendEvent(String category, String action, String label) {
        Map<String, String> hit = new HashMap<>();
        // The keys are Measurement Protocol parameters: &t is the hit type, &ec the category, &ea
        // the action and &el the label.
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        tracker.send(hit);
    }

    public void sendTimeEvent(String category, long value, String name, String label) {
        Map<String, String> hit = new HitBuilders.TimingBuilder().setCategory(category)
                .setValue(value).setVariable(name).build();
        // The label is put straight into the built map as &utl, the timing label parameter.
        hit.put("&utl", label);
        tracker.send(hit);
    }

    public void sendScreen(String screen) {
        Map<String, String> hit = new HashMap<>();
        // &cd carries the screen name of a screenview hit.
        hit.put("&t", "screenview");
        hit.put("&cd", screen);
        tracker.send(hit);
    }
}
