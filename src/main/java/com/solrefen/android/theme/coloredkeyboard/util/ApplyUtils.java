package com.solrefen.android.theme.coloredkeyboard.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;

public class ApplyUtils {

    public static final String THEME_ACTIVATED = "themeActivated";
    /** The extra of the keyboard's launch intent that carries the theme's package. */
    public static final String EXTRA_THEME_PACKAGE = "theme_package";

    /** The keyboard that the theme is for: the first of the settings' prefferedPackages, or null. */
    public static String getRequiredPackage() {
        ServerResponse settings = Global.getServerResponse();
        return settings == null || settings.prefferedPackages == null || settings.prefferedPackages.isEmpty()
                ? null : settings.prefferedPackages.get(0);
    }

    /** The first keyboard of the settings' prefferedPackages that is installed, or null. */
    public static String getInstalledKeyboard(Context context) {
        ServerResponse settings = Global.getServerResponse();
        if (settings == null || settings.prefferedPackages == null) {
            return null;
        }
        for (String keyboard : settings.prefferedPackages) {
            try {
                context.getPackageManager().getPackageInfo(keyboard, 0);
                return keyboard;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, try the next one
            }
        }
        return null;
    }

    public static boolean isRequiredAppInstalled(Context context) {
        return getInstalledKeyboard(context) != null;
    }

    /** The keyboard is the current input method. */
    public static boolean isKeyboardSelected(Context context, String keyboard) {
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return current != null && current.startsWith(keyboard + "/");
    }

    /** The theme was handed to the keyboard: MainFragment.applyTheme sets this. */
    public static boolean isThemeActivated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(THEME_ACTIVATED, false);
    }
}
