/*
 * Holds app-wide static values: ad unit ids that run-time settings overwrite, fragment tag
 * strings, flags set by the wallpaper screens, and the enum of fragment kinds the activity swaps
 * between.
 */
package com.solrefen.android.theme.coloredkeyboard.util;

public class BaseConstants {

    // Placeholder ids: the settings' metadata and hyperpush items replace them at run time.
    public static String FACEBOOK_BANNER_ID = "100000000000000_200000000000001";
    /**
     * These ids are not final, so a run-time assignment changes them for every later reader in the
     * process; a restarted process starts again from these literals.
     */
    public static String FACEBOOK_INTERSTITIAL_ID = "100000000000000_200000000000002";
    public static String FACEBOOK_NATIVE_AD_ACTIVITY = "100000000000000_200000000000003";
    public static String FACEBOOK_NATIVE_AD_WALLPAPERS = "100000000000000_200000000000004";
    public static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-1000000000000000/2000000001";
    public static String ADMOB_BANNER_ID = "ca-app-pub-1000000000000000/2000000002";
    public static String MOBILECORE_DEV_HASH = "PLACEHOLDERDEVHASH";

    public static final String MAIN_FRAGMENT_TAG = "main_fragment";
    public static final String WALLPAPERS_FRAGMENT_TAG = "wallpapers_fragment";
    public static final String WALLPAPERS_PREVIEW_FRAGMENT_TAG = "wallpapers_preview_fragment";
    public static final String TEST_KEYBOARD_FRAGMENT_TAG = "test_keyboard_fragment";
    public static final String TOP_THEMES_FRAGMENT_TAG = "top_themes_fragment";
    public static final String TOP_THEMES_PREVIEW_FRAGMENT_TAG = "top_themes_preview_fragment";

    // Set when the user opened the matching wallpaper screen.
    public static boolean isClickBackFromWallpapersPreviewScreen = false;
    public static boolean isClickWallpapersButtonScreen = false;
    public static boolean isClickWallpaperScreen = false;

    /**
     * TopThemesFragment passes TOP_THEMES_PREVIEW_FRAGMENT to MainActivity.swapToFragment,
     * together with a package and an image list, to open a preview.
     */
    public enum fragmentType {
        MAIN_FRAGMENT,
        WALLPAPER_LIST_FRAGMENT,
        WALLPAPER_PREVIEW_FRAGMENT,
        TEST_KEYBOARD_FRAGMENT,
        TOP_THEMES_LIST_FRAGMENT,
        TOP_THEMES_PREVIEW_FRAGMENT
    }
}
