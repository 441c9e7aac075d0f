/*
 * Robolectric tests of the apply button's states and of the notifications around activation. The
 * package manager shadow fakes whether the keyboard is installed, and the secure default input
 * method setting fakes whether it is chosen. Each test flips these between steps and checks the
 * button text, the started activities and the started services. Services are built and started by
 * hand from the recorded intents, and the looper clock is moved on so that their delays pass.
 */
package com.solrefen.android.theme.coloredkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;

import com.solrefen.android.theme.coloredkeyboard.services.ActivateNotificationService;
import com.solrefen.android.theme.coloredkeyboard.services.RateNotificationService;
import com.solrefen.android.theme.coloredkeyboard.util.ApplyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApplyThemeTest extends StandIn {

    private static final String KEYBOARD = "com.gingersoftware.android.keyboard";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs KEYBOARD with a launcher activity and makes it the default input method; the
     * setting's value takes the package/class form, so "other/.Ime" later means a different
     * keyboard is chosen.
     */
    private void installAndChooseKeyboard() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(KEYBOARD, KEYBOARD + ".Launcher");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, KEYBOARD + "/.Ime");
    }

    /**
     * The handed-over intent targets KEYBOARD and carries this app's package as the theme extra.
     */
    private static void assertThemeHanded(Intent intent) {
        assertEquals(KEYBOARD, intent.getComponent().getPackageName());
        assertEquals("com.solrefen.android.theme.coloredkeyboard", intent.getStringExtra(ApplyUtils.EXTRA_THEME_PACKAGE));
    }

    @Test
    public void applyButtonInstallsThenPicksTheKeyboardThenHandsItTheThemeAfterASecondActivityClosed() {
        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        waitFor(() -> activity.getServerResponse() != null);
        Button apply = activity.findViewById(R.id.apply_button);
        assertEquals("Install the keyboard", apply.getText());
        apply.performClick();
        // Without the package installed, the button sends the user to its market page.
        assertEquals("market://details?id=" + KEYBOARD, shadowOf(activity).getNextStartedActivity().getDataString());
        // A second instance is started and destroyed, and a second of looper time passes, before
        // the first one resumes; this is the sequence the test name ties to handing over the
        // theme.
        controller.pause();
        ActivityController<MainActivity> second = launch(null);
        waitFor(() -> second.get().getServerResponse() != null);
        second.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        installAndChooseKeyboard();
        // The keyboard is installed but another input method is chosen, so the button asks the
        // user to choose the keyboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "other/.Ime");
        controller.resume();
        // Clears the services started so far, so the check at the end sees only what applying
        // starts.
        shadowOf(app).clearStartedServices();
        assertEquals("Choose the keyboard", apply.getText());
        apply.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, KEYBOARD + "/.Ime");
        // Losing and then regaining window focus, as when the user comes back from choosing, makes
        // the activity recheck the chosen keyboard and hand over the theme.
        activity.onWindowFocusChanged(false);
        activity.onWindowFocusChanged(true);
        assertThemeHanded(shadowOf(activity).getNextStartedActivity());
        assertEquals("Theme applied", apply.getText());
        assertEquals(RateNotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void installBroadcastRelaunchesWithoutLoaderAndNewIntentsApplyTheTheme() {
        MainActivity activity = launchWithSettings();
        installAndChooseKeyboard();
        // A broadcast whose action is the app's package name makes the activity finish and start a
        // relaunch intent; the relaunched activity shows no loader and hands over the theme at
        // once.
        activity.sendBroadcast(new Intent(activity.getPackageName()));
        waitFor(activity::isFinishing);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        ActivityController<MainActivity> relaunched = launch(relaunch);
        assertNull(relaunched.get().loadingScreenDialog);
        assertThemeHanded(shadowOf(relaunched.get()).getNextStartedActivity());
        // Either extra arriving through onNewIntent hands the theme over again.
        for (String extra : new String[]{MainActivity.OBSERVER_MAIN, MainActivity.KEYBOARD_INSTALLED}) {
            relaunched.newIntent(new Intent().putExtra(extra, true));
            assertThemeHanded(shadowOf(relaunched.get()).getNextStartedActivity());
        }
    }

    /** Leaves the app and lets the reminder service wait its while. */
    private void leave(ActivityController<MainActivity> controller) {
        // Pausing starts ActivateNotificationService; the test builds and starts it from that
        // intent, then runs nine minutes and two more. At the midway point at most one
        // notification may exist, which also allows for one left from an earlier leave.
        controller.pause();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ActivateNotificationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ActivateNotificationService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(notificationTitles().isEmpty() || notificationTitles().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
    }

    @Test
    public void leavingBeforeActivationRemindsOnceAfterTheWaitUnlessTheUserCameBack() {
        ActivityController<MainActivity> controller = launch(null);
        // Pausing and resuming at once counts as the user coming back, so eleven minutes later the
        // service has posted nothing.
        controller.pause();
        controller.resume();
        Robolectric.buildService(ActivateNotificationService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(notificationTitles().isEmpty());
        leave(controller);
        assertEquals(Collections.singletonList("Install the keyboard"), notificationTitles());
        // Coming back and leaving again still leaves exactly one notification.
        controller.resume();
        leave(controller);
        assertEquals(1, notificationTitles().size());
        // Tapping the reminder relaunches the app, which logs an event naming the install step.
        launch(notificationTap("Install the keyboard"));
        assertTrue(logged("GAv4", "Click_Zombie_Installed_App_Go"));

        // Once the keyboard is installed and chosen, the same wait yields the activation reminder
        // instead.
        installAndChooseKeyboard();
        ActivityController<MainActivity> installed = launch(null);
        waitFor(() -> installed.get().getServerResponse() != null);
        leave(installed);
        assertEquals(Collections.singletonList("Activate your theme"), notificationTitles());
        launch(notificationTap("Activate your theme"));
        assertTrue(logged("GAv4", "Click_Zombie_Installed_App_Studio"));
    }

    @Test
    public void rateNotificationShowsOnceTheThemeIsActivated() {
        MainActivity activity = launch(null).get();
        // Before THEME_ACTIVATED is set, rateNotification starts no service; after that, one call
        // starts the service, which posts a notification opening this app's market page, and a
        // further call starts nothing.
        MainActivity.rateNotification(activity);
        assertNull(shadowOf(app).getNextStartedService());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ApplyUtils.THEME_ACTIVATED, true).commit();
        MainActivity.rateNotification(activity);
        Robolectric.buildService(RateNotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(Collections.singletonList("Rate this theme"), notificationTitles());
        assertEquals("market://details?id=com.solrefen.android.theme.coloredkeyboard", notificationTap("Rate this theme").getDataString());
        MainActivity.rateNotification(activity);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
