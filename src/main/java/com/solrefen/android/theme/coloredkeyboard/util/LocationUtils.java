/*
 * Decides whether the device counts as European. It takes a country code from the SIM, then the
 * network, then the default locale, and checks it against a fixed set of ISO codes.
 */
package com.solrefen.android.theme.coloredkeyboard.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LocationUtils {

    // The EU and the EEA, plus the UK and Switzerland.
    private static final Set<String> EUROPE = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    /** The SIM's country, else the network's, else the locale's, is in Europe. */
    public static boolean isEurope(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephony.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-cased with Locale.US so lower-case telephony codes match under any device locale's
        // case rules, e.g. "de" becomes "DE" and matches.
        return EUROPE.contains(country.toUpperCase(Locale.US));
    }
}
