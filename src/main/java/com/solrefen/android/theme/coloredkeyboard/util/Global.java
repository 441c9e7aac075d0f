/*
 * Keeps process-wide configuration: a lazily filled table of API endpoints, the last settings
 * response stored by setServerResponse, and the device facts sent when settings are requested. The
 * lookups over the settings return null or false until a response has been set, so callers get
 * defaults before the first load.
 */
package com.solrefen.android.theme.coloredkeyboard.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.solrefen.android.theme.coloredkeyboard.api.request.SettingsRequest;
import com.solrefen.android.theme.coloredkeyboard.api.response.AdvertisingResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.InterstitialToogleResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Global {

    private static final Map<String, String> endpoints = new HashMap<>();
    private static ServerResponse serverResponse;

    /** Registers the API endpoints, once. */
    public static synchronized void initCoreConfig() {
        // Filling only while the table is empty stops repeated calls from redoing the work, and
        // synchronized stops two first calls from racing.
        if (endpoints.isEmpty()) {
            endpoints.put("cdn", "http://themecdn.studio.example/api");
        }
    }

    public static String getEndpoint(String name) {
        // Calling init here lets getEndpoint work even if nothing ran initCoreConfig first; an
        // unknown name returns null.
        initCoreConfig();
        return endpoints.get(name);
    }

    public static SettingsRequest buildSettingsRequest(Context context) {
        SettingsRequest request = new SettingsRequest();
        try {
            // A missing package entry falls back to an empty version rather than failing the
            // request.
            request.tv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            request.tv = "";
        }
        request.t = DynamicPackageName.getInstance().getPackageName();
        request.l = Locale.getDefault().getLanguage();
        request.c = Locale.getDefault().getCountry();
        request.cr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        request.e = Build.MODEL;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels, e.g. 1080x1920, with the density in dpi sent beside them.
        request.ds = metrics.widthPixels + "x" + metrics.heightPixels;
        request.dst = String.valueOf(metrics.densityDpi);
        request.s = String.valueOf(Build.VERSION.SDK_INT);
        return request;
    }

    public static void setServerResponse(ServerResponse response) {
        serverResponse = response;
    }

    /** The settings in force, or null before any were loaded. */
    public static ServerResponse getServerResponse() {
        return serverResponse;
    }

    /** The interstitial entry of that name in the settings, or null. */
    public static InterstitialToogleResponse getInterstitialOnObject(String name) {
        return serverResponse == null ? null : findInterstitial(serverResponse.advertising, name);
    }

    /** The interstitial entry of that name in these advertising settings, or null. */
    public static InterstitialToogleResponse findInterstitial(AdvertisingResponse advertising, String name) {
        // A null advertising block or list gives null; otherwise the first entry whose name equals
        // the given one wins.
        if (advertising != null && advertising.interstitialsOn != null) {
            for (InterstitialToogleResponse interstitial : advertising.interstitialsOn) {
                if (name.equals(interstitial.name)) {
                    return interstitial;
                }
            }
        }
        return null;
    }

    public static boolean isAdsIdentifierEnabled() {
        // False until settings are loaded.
        return serverResponse != null && serverResponse.showAdvertisingInfo;
    }
}
