/*
 * Runs the launcher activity under Robolectric with native graphics and prints what is on screen.
 * It first stores -Dapi (default a local server) as the api_cdn preference, then builds
 * MainActivity from the package's launch intent and passes StandIn.waitFor the conditions that
 * getServerResponse is non-null and loadingScreenDialog is null. Each comma-separated -Dclick step
 * is applied and followed by print. Last, the decor view is drawn to a PNG and log entries with ad
 * or analytics tags are echoed.
 */
package com.solrefen.android.theme.coloredkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The app's start (stubs/start): MainActivity through its launcher intent, on the settings server
 * named by -Dapi. -Dclick=id,id,... taps views by id name ("back" presses back, "menu:id" picks a
 * menu item); the screen is printed after each step and drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // commit writes synchronously, so the address is stored before setup creates the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_cdn", System.getProperty("api", "http://127.0.0.1:8765")).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives create, start, postCreate, resume and visible, so the window exists before
        // the checks below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        System.out.println("loader shown: " + (activity.loadingScreenDialog != null));
        StandIn.waitFor(() -> activity.getServerResponse() != null);
        StandIn.waitFor(() -> activity.loadingScreenDialog == null);
        print(activity, "start");
        // An unset -Dclick splits into one empty string, and "a,,b" gives an empty middle step;
        // both are skipped.
        for (String step : System.getProperty("click", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("menu:")) {
                // For "menu:settings", substring(5) gives "settings", which is resolved to an id.
                shadowOf(activity).clickMenuItem(id(step.substring(5)));
            } else {
                // An unknown name gives id 0, findViewById returns null and performClick throws,
                // failing the test.
                activity.findViewById(id(step)).performClick();
            }
            StandIn.waitFor(() -> true);
            print(activity, step);
        }
        Thread.sleep(500);
        StandIn.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view was never laid out and
        // has zero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // matches needs the whole tag to equal one alternative, so "AdMob" passes but "AdMobX"
            // does not.
            if (item.tag.matches("TMEAdvertising|GAv4|FacebookAds|AdMob|Mobilecore|adtiming")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        System.out.println("screen drawn to target/screen.png");
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void print(MainActivity activity, String step) {
        System.out.println("== after " + step + ": title \"" + activity.getTitle() + "\"");
        // The support Fragment class extends android.app.Fragment, so support fragments are listed
        // here too.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) System.out.println("fragment shown: " + fragment.getClass().getSimpleName());
        }
        printTexts(activity.getWindow().getDecorView());
        // A dismissed latest dialog fails isShowing and is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + dialog.getClass().getSimpleName() + ":");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
