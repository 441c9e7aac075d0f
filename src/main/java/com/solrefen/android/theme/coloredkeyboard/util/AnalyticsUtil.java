package com.solrefen.android.theme.coloredkeyboard.util;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.o;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    public static final String TRACKING_ID = "UA-00000000-0";
    private final Tracker tracker;

    public AnalyticsUtil(Context context) {
        tracker = j.a(context).a(TRACKING_ID);
    }

    public void sendEvent(String category, String action, String label) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        tracker.a(hit);
    }

    public void sendTimeEvent(String category, long value, String name, String label) {
        Map<String, String> hit = new o().b(category).a(value).a(name).a();
        hit.put("&utl", label);
        tracker.a(hit);
    }

    public void sendScreen(String screen) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        hit.put("&cd", screen);
        tracker.a(hit);
    }
}
