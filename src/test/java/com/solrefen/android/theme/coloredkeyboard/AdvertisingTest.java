/*
 * Robolectric tests of the app's advertising, each launching MainActivity through the StandIn
 * helpers and judging the outcome from log lines, view state and reflected fields. They cover the
 * order in which providers are registered, the opening ad that closes the loader, and the ads
 * identifier shown once. They also cover the loader closing when no ad can load, empty settings,
 * the routing of interstitials by name, and the main screen's banner and native ad.
 */
package com.solrefen.android.theme.coloredkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrefen.android.theme.coloredkeyboard.advertising.TMEAdvertising;
import com.solrefen.android.theme.coloredkeyboard.api.response.ProviderResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;
import com.solrefen.android.theme.coloredkeyboard.util.BaseConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest extends StandIn {

    /**
     * Reads the private providers list of the activity's mTMEAdvertising, and each entry's name,
     * through reflection, so renaming either field or the nested Provider class makes this throw.
     */
    private static List<String> registeredProviders(MainActivity activity) throws Exception {
        Field providers = TMEAdvertising.class.getDeclaredField("providers");
        providers.setAccessible(true);
        Field name = Class.forName(TMEAdvertising.class.getName() + "$Provider").getDeclaredField("name");
        name.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object provider : (List<?>) providers.get(activity.mTMEAdvertising)) {
            names.add((String) name.get(provider));
        }
        return names;
    }

    @Test
    public void providersAreRegisteredByAscendingStartSkippingThoseAbove999() throws Exception {
        MainActivity activity = launchWithSettings();
        List<String> sorted = new ArrayList<>();
        for (ProviderResponse provider : activity.getServerResponse().advertising.providers) sorted.add(provider.name);
        assertEquals(Arrays.asList("facebook", "admob", "t-me", "mobilecore"), sorted);
        // The settings list holds four providers ordered by start, but only the first three get
        // registered; the test name ties the dropped one to a start above 999.
        assertEquals(Arrays.asList("facebook", "admob", "t-me"), registeredProviders(activity));
    }

    @Test
    public void openingAdClosesLoaderThenAdsIdentifierShowsInEuropeOnlyOnce() {
        // A German SIM country places the device in Europe, which the test name requires for the
        // ads identifier to appear.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("de");
        MainActivity activity = launchWithSettings();
        waitFor(() -> activity.loadingScreenDialog == null);
        assertTrue(logged("TMEAdvertising", "showing \"open\" from facebook"));
        assertTrue(logged("GAv4", "&utc=Ad"));
        waitFor(() -> activity.findViewById(R.id.forAds).getVisibility() == View.VISIBLE);
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.adsIdentifier)).getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("More", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        // A second launch in the same test keeps the saved preferences, so the identifier, already
        // shown once, stays hidden; the 20 empty waits give it a full second of looper time to
        // appear if it were going to.
        MainActivity again = launchWithSettings();
        waitFor(() -> again.loadingScreenDialog == null);
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        assertEquals(View.GONE, again.findViewById(R.id.forAds).getVisibility());
    }

    @Test
    public void loaderClosesWithoutAdWhenNoProviderOrEveryProviderFails() {
        stopServerWithSavedSettings("{advertising:{providers:[],interstitials_on:[]}}");
        MainActivity none = launch(null).get();
        waitFor(() -> none.loadingScreenDialog == null);

        String nativeId = BaseConstants.FACEBOOK_NATIVE_AD_WALLPAPERS;
        // Empty ids make every provider's load fail; the native id is saved first and restored
        // afterwards, since these static fields outlive the test.
        BaseConstants.FACEBOOK_INTERSTITIAL_ID = BaseConstants.ADMOB_INTERSTITIAL_ID = BaseConstants.FACEBOOK_NATIVE_AD_WALLPAPERS = "";
        stopServerWithSavedSettings("{advertising:{providers:[{name:facebook,priority:{start:1}},"
                + "{name:admob,priority:{start:2}},{name:t-me,priority:{start:3}}],interstitials_on:[]}}");
        MainActivity failing = launch(null).get();
        // Right after launch the loader is still up, so it closes only once the failures have come
        // in, and no advertising line is logged at all.
        assertTrue(failing.loadingScreenDialog.isShowing());
        waitFor(() -> failing.loadingScreenDialog == null);
        BaseConstants.FACEBOOK_NATIVE_AD_WALLPAPERS = nativeId;
        assertTrue(ShadowLog.getLogsForTag("TMEAdvertising").isEmpty());
    }

    @Test
    public void emptySettingsStartNoAds() {
        stopServerWithSavedSettings("{}");
        MainActivity activity = launch(null).get();
        // Ten empty waits give any ad setup 500 ms of looper time before the counts are checked.
        for (int i = 0; i < 10; i++) waitFor(() -> true);
        assertEquals(0, activity.mTMEAdvertising.getInterstitalsCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void displayInterstitialFollowsTheSettingsEntry() {
        MainActivity activity = launchWithSettings();
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        // Each interstitial name goes to the provider its settings entry picks: exit shows
        // nothing, back_wp and btn_click_wp go to different providers, and a name with no entry
        // falls to the third provider.
        activity.displayInterstitial("exit");
        assertFalse(logged("TMEAdvertising", "exit"));
        activity.displayInterstitial("back_wp");
        assertTrue(logged("TMEAdvertising", "showing \"back_wp\" from admob"));
        activity.displayInterstitial("btn_click_wp");
        assertTrue(logged("TMEAdvertising", "showing \"btn_click_wp\" from facebook"));
        activity.displayInterstitial("unknown");
        assertTrue(logged("TMEAdvertising", "showing \"unknown\" from t-me"));
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        // The wallpapers button shows its own btn_seewp interstitial.
        activity.findViewById(R.id.wallpapers_button).performClick();
        assertTrue(logged("TMEAdvertising", "showing \"btn_seewp\" from facebook"));
    }

    @Test
    public void mainScreenShowsBannerAndNativeAdAndStickeeOnlyWhenAllowed() {
        MainActivity activity = launchWithSettings();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.native_container)).getChildCount() == 1);
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals("Facebook banner 517000000000001_900000000000003",
                ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText());
        assertFalse(logged("Mobilecore", "stickee shown"));
        ServerResponse settings = activity.getServerResponse();
        // Setting the fourth provider's start to 999 on the live settings object and passing it
        // back through handleSuccess reruns the ad setup, which now shows the stickee.
        settings.advertising.providers.get(3).priority.start = 999;
        activity.handleSuccess(settings);
        assertTrue(logged("Mobilecore", "stickee shown"));
    }
}
