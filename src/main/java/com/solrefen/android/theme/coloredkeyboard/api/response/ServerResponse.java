package com.solrefen.android.theme.coloredkeyboard.api.response;

import java.util.List;

public class ServerResponse {
    public AdvertisingResponse advertising;
    /** Seconds between two hyperpush checks. */
    public int hyperpush_frequency;
    public List<ApiMetaDataItem> metadata;
    public List<SetupImages> package_setup_images;
    public List<WallpaperResponse> wallpapers;
    public boolean showAdvertisingInfo;
    /** The keyboard apps that this theme is for. */
    public List<String> prefferedPackages;
}
