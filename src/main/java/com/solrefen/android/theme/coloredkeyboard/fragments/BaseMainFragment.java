/*
 * Builds the main screen: a ViewFlipper of pages chosen by tab views, two buttons that ask
 * MainActivity to swap in other fragments, and banner, native and Mobilecore stickee ads driven by
 * the advertising block of MainActivity's server response. The ad methods are called from outside;
 * each returns early when settings are missing or its entry is disabled, and customOnDestroy
 * releases whatever they created. onCreateView must run first, since the page and ad methods use
 * its views.
 */
package com.solrefen.android.theme.coloredkeyboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.ironsource.mobilcore.MobileCore;
import com.solrefen.android.theme.coloredkeyboard.MainActivity;
import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.advertising.TMEAdvertising;
import com.solrefen.android.theme.coloredkeyboard.api.response.AdvertisingResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.BannersEnabledResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.BannersToggleResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.ProviderResponse;
import com.solrefen.android.theme.coloredkeyboard.util.BaseConstants;

import java.util.List;

/** The main screen: four pages switched by tabs, the screen buttons, and the ad containers. */
public class BaseMainFragment extends Fragment {

    /**
     * Tab i shows flipper child i, so this order must match the order of the pages in the layout.
     */
    private static final int[] TAB_IDS = {R.id.tab_apply, R.id.tab_fonts, R.id.tab_sounds, R.id.tab_background};
    private ViewFlipper pages;
    private View[] tabs;
    private AdView facebookBanner;
    private com.google.android.gms.ads.AdView admobBanner;
    private NativeAd nativeAd;

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        pages = (ViewFlipper) view.findViewById(R.id.pages);
        tabs = new View[TAB_IDS.length];
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied to a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int page = i;
            tabs[i] = view.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentViewPagerItem(page);
                }
            });
        }
        // Starts on page 0 so that exactly one tab is selected from the start.
        setCurrentViewPagerItem(0);
        swapOnClick(view.findViewById(R.id.wallpapers_button), BaseConstants.fragmentType.WALLPAPER_LIST_FRAGMENT);
        swapOnClick(view.findViewById(R.id.test_keyboard_button), BaseConstants.fragmentType.TEST_KEYBOARD_FRAGMENT);
        return view;
    }

    private void swapOnClick(View button, final BaseConstants.fragmentType type) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().swapToFragment(type);
            }
        });
    }

    public void setCurrentViewPagerItem(int page) {
        pages.setDisplayedChild(page);
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab with the same index as the page is selected; all others are cleared.
            tabs[i].setSelected(i == page);
        }
    }

    public int getCurrentViewPagerItem() {
        return pages.getDisplayedChild();
    }

    private AdvertisingResponse getAdvertising() {
        // Null until MainActivity holds a server response.
        return getMainActivity().getServerResponse() == null ? null : getMainActivity().getServerResponse().advertising;
    }

    /**
     * The first entry with that name decides; a missing list or name counts as disabled. Calling
     * equals on name keeps an entry with a null name from failing.
     */
    private static boolean isBannerEnabled(List<BannersEnabledResponse> banners, String name) {
        if (banners != null) {
            for (BannersEnabledResponse banner : banners) {
                if (name.equals(banner.name)) return banner.enabled;
            }
        }
        return false;
    }

    /** The banner of the first network enabled in bannersOn, when "ut_main" is enabled. */
    public void customInitBanner() {
        AdvertisingResponse advertising = getAdvertising();
        if (advertising == null || advertising.bannersOn == null || !isBannerEnabled(advertising.bannersEnabled, "ut_main")) {
            return;
        }
        FrameLayout container = (FrameLayout) getView().findViewById(R.id.banner_container);
        // Only the first enabled facebook or admob entry gets a banner; other names are skipped.
        // Example: [admob disabled, facebook enabled] gives a facebook banner.
        for (BannersToggleResponse banner : advertising.bannersOn) {
            if (banner.enabled && "facebook".equals(banner.name)) {
                facebookBanner = new AdView(getActivity(), BaseConstants.FACEBOOK_BANNER_ID);
                facebookBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        getMainActivity().bannerLoadedCallback();
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }
                });
                container.addView(facebookBanner);
                facebookBanner.loadAd();
                // Returns so that at most one banner is added to the container.
                return;
            }
            if (banner.enabled && "admob".equals(banner.name)) {
                admobBanner = new com.google.android.gms.ads.AdView(getActivity());
                admobBanner.setAdUnitId(BaseConstants.ADMOB_BANNER_ID);
                admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        getMainActivity().bannerLoadedCallback();
                    }
                });
                container.addView(admobBanner);
                admobBanner.loadAd();
                return;
            }
        }
    }

    /** A Facebook native ad in the native container, when "ut_native_menu" is enabled. */
    public void customInitNativeAd() {
        AdvertisingResponse advertising = getAdvertising();
        if (advertising == null || !isBannerEnabled(advertising.bannersEnabled, "ut_native_menu")) {
            return;
        }
        nativeAd = new NativeAd(getActivity(), BaseConstants.FACEBOOK_NATIVE_AD_ACTIVITY);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad may load after the fragment's view is gone; then it is dropped.
                if (getView() == null) return;
                ((FrameLayout) getView().findViewById(R.id.native_container))
                        .addView(TMEAdvertising.inflateNativeAd(getActivity(), nativeAd));
                getMainActivity().nativeLoadedCallback();
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }
        });
        nativeAd.loadAd();
    }

    /** The Mobilecore stickee, when the mobilecore provider is in use and allows it. */
    public void initMobileCoreStickeeAd() {
        AdvertisingResponse advertising = getAdvertising();
        if (advertising == null || advertising.providers == null) {
            return;
        }
        // The loop does not stop at a match, so each matching mobilecore entry calls showStickee.
        for (ProviderResponse provider : advertising.providers) {
            if ("mobilecore".equals(provider.name) && provider.priority.start <= 999
                    && provider.extra != null && provider.extra.showStickee) {
                MobileCore.showStickee(getActivity());
            }
        }
    }

    public void customOnDestroy() {
        if (facebookBanner != null) facebookBanner.destroy();
        if (admobBanner != null) admobBanner.destroy();
        if (nativeAd != null) nativeAd.destroy();
        // The stickee is hidden even if this fragment never showed it.
        MobileCore.hideStickee();
    }
}
