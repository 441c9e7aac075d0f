package com.solrefen.android.theme.coloredkeyboard.util;

public class Constants {

    // Setup images of this theme's package, from the settings' package_setup_images.
    public static String STEP1;
    public static String STEP2;
    public static String STEP3;
}
