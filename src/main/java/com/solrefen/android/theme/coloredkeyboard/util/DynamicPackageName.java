package com.solrefen.android.theme.coloredkeyboard.util;

import com.solrefen.android.theme.coloredkeyboard.R;

public class DynamicPackageName {

    private static DynamicPackageName instance;

    public static synchronized DynamicPackageName getInstance() {
        if (instance == null) {
            instance = new DynamicPackageName();
        }
        return instance;
    }

    /** The theme's package: the one that the resources were built for. */
    public String getPackageName() {
        return R.class.getPackage().getName();
    }
}
