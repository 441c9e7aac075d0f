/*
 * Robolectric tests of MainActivity's start: what it shows, the settings request it sends, what a
 * good response sets up and saves, and the fallback when the request fails.
 */
package com.solrefen.android.theme.coloredkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.solrefen.android.theme.coloredkeyboard.util.BaseConstants;
import com.solrefen.android.theme.coloredkeyboard.util.Constants;
import com.solrefen.android.theme.coloredkeyboard.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandIn {

    @Test
    public void startShowsMainScreenWithLoaderAndRequestsSettingsFromTheDevice() {
        // A carrier name set here comes back as the cr parameter of the request.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("Carrier");
        MainActivity activity = launch(null).get();
        assertEquals("Colored Keyboard", activity.getTitle());
        assertTrue(activity.loadingScreenDialog.isShowing());
        assertTrue(activity.mainFragment.isVisible());
        waitFor(() -> activity.getServerResponse() != null);
        // The first request the server saw is the settings request; its query must start with
        // these fixed parameters and end with a ds value of two numbers joined by x, a numeric dst
        // and s=35.
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/settings.json?tv=1.0&t=com.solrefen.android.theme.coloredkeyboard&l=en&c=US&cr=Carrier&e=robolectric&ds="));
        assertTrue(request, request.matches(".*&ds=\\d+x\\d+&dst=\\d+&s=35"));
    }

    @Test
    public void settingsResponseBuildsIdsSetupImagesAndIsSavedAndPublished() {
        MainActivity activity = launchWithSettings();
        // Ad ids and setup image urls are copied from the served settings into static fields.
        assertEquals("ca-app-pub-3940256099942544/1033173712", BaseConstants.ADMOB_INTERSTITIAL_ID);
        assertEquals("ca-app-pub-3940256099942544/6300978111", BaseConstants.ADMOB_BANNER_ID);
        assertEquals("517000000000001_900000000000002", BaseConstants.FACEBOOK_INTERSTITIAL_ID);
        assertEquals("517000000000001_900000000000003", BaseConstants.FACEBOOK_BANNER_ID);
        assertEquals("517000000000001_900000000000004", BaseConstants.FACEBOOK_NATIVE_AD_ACTIVITY);
        assertEquals(base + "/img/wp_1.png", Constants.STEP1);
        assertEquals(base + "/img/wp_3.png", Constants.STEP3);
        // The same response object is published through Global, and its JSON is saved under
        // settings_json.
        assertSame(activity.getServerResponse(), Global.getServerResponse());
        String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString("settings_json", null);
        assertTrue(saved, saved.contains("\"hyperpush_frequency\":3600") && saved.contains(base + "/img/wp_2_tmb.png"));
    }

    @Test
    public void failedSettingsRequestFallsBackToTheBuiltInSettingsAndStartsAds() {
        // With the server down and nothing saved, the built-in settings apply, with a 86400-second
        // push interval and three interstitials, and the loader still closes.
        stopServer();
        MainActivity activity = launch(null).get();
        waitFor(() -> activity.loadingScreenDialog == null);
        assertEquals(86400, activity.getServerResponse().hyperpush_frequency);
        assertEquals(3, activity.mTMEAdvertising.getInterstitalsCount());
    }
}
