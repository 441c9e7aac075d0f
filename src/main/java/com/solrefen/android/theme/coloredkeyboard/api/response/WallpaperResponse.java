/*
 * Gson model of one wallpaper: the full image and thumbnail URLs, read from img_url and tmb_url.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

import com.google.gson.annotations.SerializedName;

public class WallpaperResponse {
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("tmb_url")
    public String tmbUrl;
}
