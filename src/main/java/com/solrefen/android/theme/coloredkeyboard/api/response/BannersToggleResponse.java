/*
 * Gson model of one banners_on entry: a network name and whether its banner may show.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

public class BannersToggleResponse {
    public String name;
    public boolean enabled;
}
