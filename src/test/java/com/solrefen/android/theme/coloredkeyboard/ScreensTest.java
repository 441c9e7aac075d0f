/*
 * Robolectric tests of screen navigation in MainActivity: the tab pages, the wallpaper list and
 * preview, the offline case, the test keyboard page across a rotation, and the top themes list and
 * preview. Each step clicks a view or calls a back, Up or menu handler, then runs the looper so
 * fragment changes land before titles and visibility are checked.
 */
package com.solrefen.android.theme.coloredkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends StandIn {

    /**
     * One empty wait runs the main looper for 50 ms, so the click's fragment or page change has
     * happened before the caller checks it.
     */
    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * The preview keeps the image url it shows in its root view's tag.
     */
    private static Object imageUrl(MainActivity activity) {
        return activity.wallpapersPreviewFragment.getView().getTag();
    }

    @Test
    public void tabsSwitchPagesAndBackGoesToPageZeroThenCloses() {
        MainActivity activity = launch(null).get();
        ViewFlipper pages = activity.findViewById(R.id.pages);
        tap(activity, R.id.tab_background);
        assertEquals(3, pages.getDisplayedChild());
        tap(activity, R.id.tab_sounds);
        assertEquals(2, pages.getDisplayedChild());
        assertTrue(activity.findViewById(R.id.tab_sounds).isSelected());
        // Back from any other page returns to page 0 instead of closing; a second back, from page
        // 0, finishes the activity.
        activity.onBackPressed();
        assertEquals(0, pages.getDisplayedChild());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperListOpensEachPreviewAndBackReturns() {
        MainActivity activity = launchWithSettings();
        tap(activity, R.id.wallpapers_button);
        assertEquals("Wallpapers", activity.getTitle());
        ViewGroup grid = activity.wallpapersFragment.getView().findViewById(R.id.grid);
        // The grid holds one child per served wallpaper, three here, and child i opens wp_(i+1),
        // so child 1 shows wp_2.png.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(1).performClick();
        waitFor(() -> true);
        assertEquals("Wallpaper", activity.getTitle());
        assertEquals(base + "/img/wp_2.png", imageUrl(activity));
        activity.onBackPressed();
        waitFor(() -> true);
        assertTrue(activity.wallpapersFragment.isVisible());
        grid.getChildAt(2).performClick();
        waitFor(() -> activity.wallpapersPreviewFragment.isVisible());
        assertEquals(base + "/img/wp_3.png", imageUrl(activity));
        // Waits until the image has actually been loaded into the preview before two backs return
        // through the list to the main screen.
        waitFor(() -> ((android.widget.ImageView) activity.wallpapersPreviewFragment.getView()).getDrawable() != null);
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> true);
        assertEquals("Colored Keyboard", activity.getTitle());
        assertTrue(activity.mainFragment.isVisible());
    }

    @Test
    public void wallpaperListOpensOfflineBehindTheNoInternetDialog() {
        MainActivity activity = launch(null).get();
        // A null active network counts as offline: the no-internet alert appears, yet the
        // wallpaper list still opens behind it.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(activity, R.id.wallpapers_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection", shadowOf(dialog).getTitle());
        assertTrue(activity.wallpapersFragment.isVisible());
    }

    @Test
    public void testKeyboardTakesFocusAndBackReturnsToMainAfterARotation() {
        ActivityController<MainActivity> controller = launch(null);
        tap(controller.get(), R.id.test_keyboard_button);
        assertEquals("Test keyboard", controller.get().getTitle());
        assertTrue(controller.get().findViewById(R.id.test_keyboard_text).isFocused());
        // recreate rebuilds the activity as a rotation would; back must still return to the main
        // screen, hide the test field and leave exactly two fragments.
        MainActivity activity = controller.recreate().get();
        activity.onBackPressed();
        waitFor(() -> true);
        assertTrue(activity.mainFragment.isVisible());
        assertFalse(activity.findViewById(R.id.test_keyboard_text).isShown());
        assertEquals(2, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void topThemesListOpensPreviewWithMarketButtonAndUpReturns() {
        MainActivity activity = launch(null).get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_top_themes));
        assertEquals("Top themes", activity.getTitle());
        // The top themes grid fills from the server, with two themes here; the first opens a
        // preview with two images, whose get button opens that theme's market page.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.grid)).getChildCount() == 2);
        ((ViewGroup) activity.findViewById(R.id.grid)).getChildAt(0).performClick();
        waitFor(() -> activity.topThemesPreviewFragment.isVisible());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.theme_images)).getChildCount());
        tap(activity, R.id.get_theme_button);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.solrefen.android.theme.neonnight", market.getDataString());
        // The home item acts as Up, returning from the preview to the list, and back from the list
        // reaches the main screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> true);
        assertTrue(activity.topThemesFragment.isVisible());
        activity.onBackPressed();
        waitFor(() -> true);
        assertTrue(activity.mainFragment.isVisible());
    }
}
