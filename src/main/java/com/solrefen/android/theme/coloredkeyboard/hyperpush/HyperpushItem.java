package com.solrefen.android.theme.coloredkeyboard.hyperpush;

import com.solrefen.android.theme.coloredkeyboard.api.response.BannersEnabledResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.BannersToggleResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.InterstitialToogleResponse;

import java.util.ArrayList;
import java.util.List;

/** An item of the studio's own push, shown as a notification. */
public class HyperpushItem {
    public String id;
    /** wallpapers, gofont, gosound or gobackground. */
    public String type;
    public String title;
    public String text;
    public String facebook_banner_id;
    public String facebook_interstitial_id;
    public String facebook_native_id;
    public String admob_interstitial_id;
    public String admob_banner_id;
    public List<HyperpushItemData> items;
    /** Seconds until the next check, when over 60. */
    public int delay;
    public List<InterstitialToogleResponse> interstitials_on = new ArrayList<>();
    public List<BannersToggleResponse> banners_on = new ArrayList<>();
    public List<BannersEnabledResponse> banners_enabled = new ArrayList<>();
}
