/*
 * Robolectric tests of the Hyperpush feature: the check alarm armed from the settings, the
 * notifications each check posts, and how launch intents with hyper_type and ad_behaviour extras
 * open pages and change the ad settings. Alarm times come from the AlarmManager shadow and
 * notifications from the NotificationManager shadow.
 */
package com.solrefen.android.theme.coloredkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.solrefen.android.theme.coloredkeyboard.api.response.AdvertisingResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.InterstitialToogleResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;
import com.solrefen.android.theme.coloredkeyboard.hyperpush.HyperpushHandler;
import com.solrefen.android.theme.coloredkeyboard.util.BaseConstants;
import com.solrefen.android.theme.coloredkeyboard.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HyperpushTest extends StandIn {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static long secondsToNextAlarm() {
        // Rounds the time left to the nearest second by adding 500 ms before the integer division:
        // a trigger 3,599,700 ms away gives (3,599,700 + 500) / 1000 = 3600.
        return (alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000;
    }

    @Test
    public void alarmAfterTheSettingsFrequencyShowsEachNewItemOnce() {
        launchWithSettings();
        // The first alarm is armed at the settings' hyperpush_frequency of 3600 seconds.
        assertEquals(3600, secondsToNextAlarm());
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        waitFor(() -> notificationTitles().size() == 1);
        assertEquals("New wallpapers", notificationTitles().get(0));
        // Each firing posts one new item, so two firings give two distinct notifications, and the
        // alarm is armed again at the same interval.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        waitFor(() -> notificationTitles().size() == 2);
        assertEquals(Arrays.asList("New wallpapers", "New fonts"), notificationTitles());
        assertEquals(3600, secondsToNextAlarm());
    }

    @Test
    public void wallpapersNotificationOpensTheAppOnThePushedWallpapersAndIds() {
        // The check runs directly, without any activity having been launched.
        HyperpushHandler.getInst(RuntimeEnvironment.getApplication()).onTimeToCheck();
        waitFor(() -> notificationTitles().size() == 1);
        MainActivity activity = launch(notificationTap("New wallpapers")).get();
        ServerResponse settings = activity.getServerResponse();
        // Tapping opens the app with the pushed wallpaper placed first in the settings and the
        // pushed interstitial ids in BaseConstants, while the banner id does not take the pushed
        // value.
        assertEquals(base + "/img/wp_push.png", settings.wallpapers.get(0).imgUrl);
        assertEquals(base + "/img/wp_push_tmb.png", settings.wallpapers.get(0).tmbUrl);
        assertEquals("517000000000001_900000000000099", BaseConstants.FACEBOOK_INTERSTITIAL_ID);
        assertEquals("ca-app-pub-3940256099942544/9999999999", BaseConstants.ADMOB_INTERSTITIAL_ID);
        assertNotEquals("not-an-admob-banner-id-value", BaseConstants.ADMOB_BANNER_ID);
        assertTrue(logged("GAv4", "&ea=Click_wallpapers"));
        // The wallpapers page opens after a delay: it is not created yet, and 41 empty waits, 2050
        // ms of looper time, pass before it is checked.
        assertNull(activity.wallpapersFragment);
        for (int i = 0; i < 41; i++) waitFor(() -> true);
        assertTrue(activity.wallpapersFragment.isVisible());
        assertEquals("Wallpapers", activity.getTitle());
    }

    @Test
    public void fontSoundAndBackgroundItemsOpenTheirPages() {
        // Pairs of a hyper_type value and the screen name that gets logged; page p uses entries
        // 2p-2 and 2p-1, so page 2 reads gosound and expects Sounds_Screen.
        String[] screens = {"gofont", "Fonts_Screen", "gosound", "Sounds_Screen", "gobackground", "Background_Screen"};
        for (int page = 1; page <= 3; page++) {
            MainActivity activity = launch(new Intent().putExtra("hyper_type", screens[page * 2 - 2])).get();
            for (int i = 0; i < 41; i++) waitFor(() -> true);
            assertEquals(page, ((ViewFlipper) activity.findViewById(R.id.pages)).getDisplayedChild());
            assertTrue(logged("GAv4", "&cd=" + screens[page * 2 - 1]));
        }
    }

    @Test
    public void pushedAdListsMergeIntoTheSettingsAndADelayResetsTheAlarm() {
        // A pushed behaviour with a delay, interstitial and banner toggles that each change one
        // existing entry and add a new one, and a banner entry with a frequency.
        String behaviour = "{delay:7200,interstitials_on:[{name:open,enabled:false},{name:new_one,enabled:true}],"
                + "banners_on:[{name:facebook,enabled:false},{name:other,enabled:true}],"
                + "banners_enabled:[{name:ut_main,enabled:false,frequency:4}]}";
        MainActivity activity = launch(new Intent().putExtra("hyper_type", "none").putExtra("ad_behaviour", behaviour)).get();
        AdvertisingResponse advertising = activity.getServerResponse().advertising;
        InterstitialToogleResponse open = Global.getInterstitialOnObject("open");
        assertFalse(open.enabled);
        assertNull(open.preferred);
        // New names end up appended at the end of each list.
        assertEquals("new_one", advertising.interstitialsOn.get(advertising.interstitialsOn.size() - 1).name);
        assertFalse(advertising.bannersOn.get(0).enabled);
        assertEquals("other", advertising.bannersOn.get(advertising.bannersOn.size() - 1).name);
        // The banners list ends with three entries, the third carrying the pushed frequency and
        // enabled flag.
        assertEquals(4, advertising.bannersEnabled.get(2).frequency);
        assertFalse(advertising.bannersEnabled.get(2).enabled);
        assertEquals(3, advertising.bannersEnabled.size());
        // The pushed delay of 7200 seconds rearms the alarm.
        assertEquals(7200, secondsToNextAlarm());
    }
}
