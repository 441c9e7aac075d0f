/*
 * Gson model of one banners_enabled entry; BaseMainFragment reads its name and enabled.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

public class BannersEnabledResponse {
    public String name;
    public boolean enabled;
    public int frequency;
}
