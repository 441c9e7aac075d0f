/*
 * Mediates interstitial ads from several networks behind one callback. Providers are added by the
 * add methods into one list whose order sets their priority; onResume starts loading each idle
 * one, and every network reports back through the Provider listener methods, which update the
 * shared ready and loading flags and forward events to the callback. The first ad that loads while
 * not paused and while the loader is up is shown once as "open", subject to the "open" entry of
 * the stored settings; later ads are shown on demand by showInterstitial. A provider reloads after
 * its ad is dismissed, and onDestroy releases and forgets all providers.
 */
package com.solrefen.android.theme.coloredkeyboard.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.ironsource.mobilcore.MobileCore;
import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.api.response.AdvertisingResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.InterstitialToogleResponse;
import com.solrefen.android.theme.coloredkeyboard.util.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial mediation: the providers are asked in the order they were added. The first ad of
 * the session that is ready while the loader is up is shown as the "open" interstitial.
 */
public class TMEAdvertising {

    private static final String TAG = "TMEAdvertising";

    /** One network's interstitial; the networks report back through the listener methods. */
    private abstract class Provider implements InterstitialAdListener {
        final String name;
        /**
         * Set when the network delivered an ad and cleared by show when the ad is taken, so one
         * loaded ad is never shown twice.
         */
        boolean isReady = false;
        /**
         * Together with isReady this keeps onResume from starting a second load of a provider that
         * is already busy.
         */
        boolean isLoading = false;

        Provider(String name) {
            this.name = name;
        }

        abstract void load();

        abstract void show();

        abstract void destroy();

        void startLoading() {
            // Set before load so that a network calling back synchronously inside load still ends
            // with the flag cleared.
            isLoading = true;
            load();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The flags are updated before the callbacks, so getReadyCount already counts this
            // provider.
            isLoading = false;
            isReady = true;
            wasAnyReady = true;
            callback.onAdLoaded();
            callback.onHasAds(true, getReadyCount());
            showOpening(this);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // The callback hears every error, but firstInterstitialFailed fires only once, when no
            // provider is loading or ready, no ad was ever ready, and it was not reported before.
            // Example: facebook fails while admob still loads, so this returns early; admob then
            // fails too, and the failure is reported.
            isLoading = false;
            callback.onError(error);
            for (Provider provider : providers) {
                if (provider.isLoading || provider.isReady) {
                    return;
                }
            }
            if (!wasAnyReady && !isFailureReported) {
                isFailureReported = true;
                callback.firstInterstitialFailed();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            callback.onShow();
            // onShow fires on each display, while firstInterstitialShown fires only for the first
            // display of this instance.
            if (!isFirstShown) {
                isFirstShown = true;
                callback.firstInterstitialShown();
            }
        }

        /** A shown ad is loaded anew once it is closed. */
        @Override
        public void onInterstitialDismissed(Ad ad) {
            // After onDestroy has cleared the list, a late dismissal no longer starts a new load.
            if (providers.contains(this)) {
                startLoading();
            }
        }
    }

    /**
     * Order of the add calls; showInterstitial and the opening ad pick from it in this order.
     */
    private final List<Provider> providers = new ArrayList<>();
    private TMEAdvertisingCallback callback;
    private Activity activity;
    private AdvertisingResponse advertising;
    private boolean isPaused = false;
    /**
     * This and the three flags below are set once and never cleared here, so each event they guard
     * happens at most once per instance.
     */
    private boolean wasAnyReady = false;
    private boolean isOpeningShown = false;
    private boolean isFirstShown = false;
    private boolean isFailureReported = false;

    public TMEAdvertising(TMEAdvertisingCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void setAdvertisingData(AdvertisingResponse advertising) {
        // Until this is called, advertising stays null and showOpening passes that null to
        // Global.findInterstitial.
        if (advertising == null) {
            throw new IllegalArgumentException("no advertising settings");
        }
        this.advertising = advertising;
    }

    /** A Facebook format, loaded with its provider as listener. */
    private abstract class FacebookProvider extends Provider {
        /**
         * Replaced on every load, so destroy releases only the ad of the latest load.
         */
        Ad ad;

        FacebookProvider(String name) {
            super(name);
        }

        abstract Ad create();

        @Override
        void load() {
            ad = create();
            ad.setAdListener(this);
            ad.loadAd();
        }

        @Override
        void destroy() {
            if (ad != null) ad.destroy();
        }
    }

    public void addInterstitialFacebook(final String placementId) {
        providers.add(new FacebookProvider("facebook") {
            @Override
            Ad create() {
                return new InterstitialAd(activity, placementId);
            }

            @Override
            void show() {
                ((InterstitialAd) ad).show();
            }
        });
    }

    public void addInterstitialAdmob(final String adUnitId) {
        // Adapts Google's listener to the Provider methods, passing a null Ad and wrapping the
        // error code in a Facebook AdError, so the callback always receives one error type.
        providers.add(new Provider("admob") {
            com.google.android.gms.ads.InterstitialAd ad;

            @Override
            void load() {
                ad = new com.google.android.gms.ads.InterstitialAd(activity);
                ad.setAdUnitId(adUnitId);
                // Kept in a local because inside the anonymous AdListener, this would be the
                // listener, not the provider.
                final Provider provider = this;
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        provider.onAdLoaded(null);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        provider.onError(null, new AdError(errorCode, "AdMob failed to load"));
                    }

                    @Override
                    public void onAdOpened() {
                        provider.onInterstitialDisplayed(null);
                    }

                    @Override
                    public void onAdClosed() {
                        provider.onInterstitialDismissed(null);
                    }
                });
                ad.loadAd();
            }

            @Override
            void show() {
                ad.show();
            }

            @Override
            void destroy() {
            }
        });
    }

    public void addInterstitialMobilecore(boolean disableStickees) {
        // The stickee is hidden at once, when the provider is added, not when an ad shows.
        if (disableStickees) {
            MobileCore.hideStickee();
        }
        providers.add(new Provider("mobilecore") {
            // One listener serves both load and show, mapping Mobilecore events to the Provider
            // methods; other events are ignored.
            final MobileCore.Listener listener = new MobileCore.Listener() {
                @Override
                public void onEvent(MobileCore.EVENT event) {
                    switch (event) {
                        case READY:
                            onAdLoaded(null);
                            break;
                        case FAILED:
                            onError(null, new AdError(0, "Mobilecore not started"));
                            break;
                        case SHOWN:
                            onInterstitialDisplayed(null);
                            break;
                        case DISMISSED:
                            onInterstitialDismissed(null);
                            break;
                    }
                }
            };

            @Override
            void load() {
                MobileCore.loadInterstitial(listener);
            }

            @Override
            void show() {
                MobileCore.showInterstitial(activity, listener);
            }

            @Override
            void destroy() {
            }
        });
    }

    /** "t-me": a Facebook native ad shown as a full-screen interstitial of the app's own. */
    public void addCustomInterstitialFacebook(final String nativePlacementId) {
        providers.add(new FacebookProvider("t-me") {
            @Override
            Ad create() {
                return new NativeAd(activity, nativePlacementId);
            }

            @Override
            void show() {
                // The dialog is the display: closing it by the close view or the back key runs the
                // dismiss listener, which reloads the provider.
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_NoActionBar_Fullscreen);
                View view = inflateNativeAd(activity, (NativeAd) ad);
                view.findViewById(R.id.native_cta).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onClick();
                    }
                });
                View close = view.findViewById(R.id.native_close);
                // Only this dialog makes native_close visible; the native menu ad of
                // BaseMainFragment leaves it as the layout has it.
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        onInterstitialDismissed(ad);
                    }
                });
                dialog.show();
                // No network reports this display, so this code reports it itself right after the
                // dialog shows.
                onInterstitialDisplayed(ad);
            }
        });
    }

    /** The native_ad layout filled with the ad's texts. */
    public static View inflateNativeAd(Context context, NativeAd ad) {
        // Inflated without a parent, so the caller must attach the view.
        View view = LayoutInflater.from(context).inflate(R.layout.native_ad, null);
        ((TextView) view.findViewById(R.id.native_title)).setText(ad.getAdTitle());
        ((TextView) view.findViewById(R.id.native_body)).setText(ad.getAdBody());
        ((TextView) view.findViewById(R.id.native_cta)).setText(ad.getAdCallToAction());
        return view;
    }

    /**
     * Counts added providers whether or not they have an ad.
     */
    public int getInterstitalsCount() {
        return providers.size();
    }

    private int getReadyCount() {
        int count = 0;
        for (Provider provider : providers) {
            if (provider.isReady) count++;
        }
        return count;
    }

    /** Attaches the providers and starts loading each one that has no ad ready or loading. */
    public void onResume(TMEAdvertisingCallback callback, Activity activity) {
        // Replaces callback and activity, since load and show read these fields at call time;
        // providers created before keep working with the new ones.
        this.callback = callback;
        this.activity = activity;
        isPaused = false;
        for (Provider provider : providers) {
            // Ready or loading providers are skipped, so repeated resumes start no duplicate
            // loads.
            if (!provider.isReady && !provider.isLoading) {
                provider.startLoading();
            }
        }
    }

    /** Nothing is shown until the next onResume. */
    public void onPause() {
        isPaused = true;
    }

    public void onDestroy() {
        // After clear, dismissals no longer reload and the ready count drops to zero.
        for (Provider provider : providers) {
            provider.destroy();
        }
        providers.clear();
    }

    /** The opening ad respects the "open" entry's enabled flag and preferred network. */
    private void showOpening(Provider provider) {
        // The opening ad is shown at most once, never while paused and never once the loader is
        // gone.
        if (isOpeningShown || isPaused || callback.isLoaderDismissed()) {
            return;
        }
        InterstitialToogleResponse open = Global.findInterstitial(advertising, "open");
        // Without an "open" entry any provider may show it. Example: preferred is "admob" and
        // facebook loads first, so this returns and isOpeningShown stays false, and admob's later
        // load may still show it.
        if (open != null && (!open.enabled || (open.preferred != null && !open.preferred.equals(provider.name)))) {
            return;
        }
        // Set before show so that another load arriving during show cannot open a second opening
        // ad.
        isOpeningShown = true;
        show(provider, "open");
    }

    /** Shows the first ready ad, in provider order. */
    public void showInterstitial(String interstitialName) {
        // The first ready provider in list order wins; with none ready nothing is shown.
        for (Provider provider : providers) {
            if (provider.isReady) {
                show(provider, interstitialName);
                return;
            }
        }
    }

    /** Shows the ready ad of that network, if it has one. */
    public void showInterstitial(String network, String interstitialName) {
        for (Provider provider : providers) {
            if (provider.name.equals(network) && provider.isReady) {
                show(provider, interstitialName);
                return;
            }
        }
    }

    private void show(Provider provider, String interstitialName) {
        // While paused the ad is left ready, so a later call can still show it.
        if (isPaused) {
            return;
        }
        // Cleared before show; the provider loads again only when its ad is dismissed.
        provider.isReady = false;
        Log.i(TAG, "showing \"" + interstitialName + "\" from " + provider.name);
        provider.show();
    }
}
