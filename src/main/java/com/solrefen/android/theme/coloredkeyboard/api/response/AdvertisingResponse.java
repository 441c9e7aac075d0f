/*
 * Gson model of the advertising block of the settings: the provider list and three toggle lists,
 * mapped from snake_case JSON keys by SerializedName.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertisingResponse {
    public List<ProviderResponse> providers;
    @SerializedName("banners_on")
    public List<BannersToggleResponse> bannersOn;
    @SerializedName("interstitials_on")
    public List<InterstitialToogleResponse> interstitialsOn;
    @SerializedName("banners_enabled")
    public List<BannersEnabledResponse> bannersEnabled;
}
