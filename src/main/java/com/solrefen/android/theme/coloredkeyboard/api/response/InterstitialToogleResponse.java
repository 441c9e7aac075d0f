package com.solrefen.android.theme.coloredkeyboard.api.response;

public class InterstitialToogleResponse {
    public String name;
    public boolean enabled;
    /** The network that shows this interstitial; null for any. */
    public String preferred;
}
