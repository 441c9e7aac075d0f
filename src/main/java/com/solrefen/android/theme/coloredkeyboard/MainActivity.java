/*
 * Runs the app's single screen: it loads the ad and content settings, swaps screens inside one
 * fragment container, and drives interstitial, banner and native ads. On a normal launch the
 * settings come from a server request, and its callback stores them and starts the ads. On a
 * launch from a hyperpush notification they come from the saved or built-in JSON, patched with the
 * notification's data, and ads start two seconds later. Both paths keep one ServerResponse in
 * serverResponse and publish it through Global, and initAds must run only after that is set. The
 * integer stackLevel records the visible screen: swapToFragment sets it, onSaveInstanceState keeps
 * it, and the back key and home arrow walk it down.
 */
package com.solrefen.android.theme.coloredkeyboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrefen.android.theme.coloredkeyboard.advertising.TMEAdvertising;
import com.solrefen.android.theme.coloredkeyboard.advertising.TMEAdvertisingCallback;
import com.solrefen.android.theme.coloredkeyboard.advertising.mobilecore.TMEMobilecoreInit;
import com.solrefen.android.theme.coloredkeyboard.api.NetService;
import com.solrefen.android.theme.coloredkeyboard.api.request.SettingsRequest;
import com.solrefen.android.theme.coloredkeyboard.api.response.ApiMetaDataItem;
import com.solrefen.android.theme.coloredkeyboard.api.response.BannersEnabledResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.BannersToggleResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.InterstitialToogleResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.ProviderResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.SetupImages;
import com.solrefen.android.theme.coloredkeyboard.api.response.WallpaperResponse;
import com.solrefen.android.theme.coloredkeyboard.fragments.ApplyThemePage;
import com.solrefen.android.theme.coloredkeyboard.fragments.BaseMainFragment;
import com.solrefen.android.theme.coloredkeyboard.fragments.MainFragment;
import com.solrefen.android.theme.coloredkeyboard.fragments.TestKeyboardFragment;
import com.solrefen.android.theme.coloredkeyboard.fragments.WallpapersFragment;
import com.solrefen.android.theme.coloredkeyboard.fragments.WallpapersPreviewFragment;
import com.solrefen.android.theme.coloredkeyboard.hyperpush.BaseHyperpushHandler;
import com.solrefen.android.theme.coloredkeyboard.hyperpush.HyperpushHandler;
import com.solrefen.android.theme.coloredkeyboard.hyperpush.HyperpushItem;
import com.solrefen.android.theme.coloredkeyboard.hyperpush.HyperpushItemData;
import com.solrefen.android.theme.coloredkeyboard.services.ActivateNotificationService;
import com.solrefen.android.theme.coloredkeyboard.services.RateNotificationService;
import com.solrefen.android.theme.coloredkeyboard.store.TopThemesFragment;
import com.solrefen.android.theme.coloredkeyboard.store.TopThemesPreviewFragment;
import com.solrefen.android.theme.coloredkeyboard.util.AnalyticsUtil;
import com.solrefen.android.theme.coloredkeyboard.util.ApplyUtils;
import com.solrefen.android.theme.coloredkeyboard.util.BaseConstants;
import com.solrefen.android.theme.coloredkeyboard.util.Constants;
import com.solrefen.android.theme.coloredkeyboard.util.DynamicPackageName;
import com.solrefen.android.theme.coloredkeyboard.util.Global;
import com.solrefen.android.theme.coloredkeyboard.util.InputMethodActivity;
import com.solrefen.android.theme.coloredkeyboard.util.LocationUtils;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;
import com.solrefen.android.theme.coloredkeyboard.views.Dialogs;
import com.solrefen.android.theme.coloredkeyboard.views.LoadingScreenDialog;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Also listens to its own NativeAdsManager; onAdsLoaded reports how many seconds the native ad
 * load took.
 */
public class MainActivity extends InputMethodActivity implements NativeAdsManager.Listener {

    public static boolean isGoPreparedFromTheBegining = true;
    public FragmentManager mFragmentManager;
    public MainFragment mainFragment;
    public WallpapersFragment wallpapersFragment;
    public WallpapersPreviewFragment wallpapersPreviewFragment;
    public TestKeyboardFragment testKeyboardFragment;
    public TopThemesFragment topThemesFragment;
    public TopThemesPreviewFragment topThemesPreviewFragment;
    public Toolbar toolbar;
    public LinearLayout topToast;
    /**
     * Non-null only while the loading dialog is open. The ad callbacks check it before telling the
     * dialog anything.
     */
    public LoadingScreenDialog loadingScreenDialog;
    /**
     * API_19 and KEYBOARD_INSTALLED mark a relaunch by the install receiver.
     * isComingFromBelowApi19 needs both to be true.
     */
    public static final String API_19 = "api_19";
    public static final String KEYBOARD_INSTALLED = "keyboardIsInstalled";
    /**
     * When this intent extra is true, onNewIntent makes the main fragment apply the theme.
     */
    public static final String OBSERVER_MAIN = "observerMain";
    public static final String SERVER_DATA_TYPE_KEY = "SERVER_DATA_TYPE_KEY";
    public AnalyticsUtil analyticsUtil;
    /**
     * Index of the visible screen: 0 main, 1 wallpaper list, 2 wallpaper preview, 3 test keyboard,
     * 4 top-themes list, 5 top-themes preview. The enum form of swapToFragment sets it,
     * onSaveInstanceState saves it, and the back handlers lower it before calling the integer
     * form.
     */
    private int stackLevel = 0;
    private boolean isNativeLoaded = false;
    private boolean isBannerLoaded = false;
    public int HYPERPUSH_DELAY = -1;
    /**
     * Becomes true when the loading dialog's dismiss listener runs or when the activity stops. The
     * ad callback reports it through isLoaderDismissed. Closing the dialog with a key leaves it
     * unchanged.
     */
    boolean isLoaderDismissed = false;
    SharedPreferences preferences;
    protected TMEAdvertising mTMEAdvertising;
    /**
     * Each activity's own, since it holds the activity as its listener.
     */
    public NativeAdsManager manager;
    /**
     * Registered in handleInstallReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver installAppReceiver;

    /**
     * Settings in use. It stays null until the request callback or loadDefaultServerData sets it.
     * Hyperpush wallpapers and ad-behaviour overrides are merged into this object in place.
     */
    ServerResponse serverResponse;
    /**
     * Time the loader was shown, in milliseconds; only showLoader sets it.
     */
    long lastTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Global.initCoreConfig();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        initToolbar();
        analyticsUtil = new AnalyticsUtil(this);
        // Requests up to five native ads for this activity. The start time recorded just after is
        // what onAdsLoaded measures from.
        manager = new NativeAdsManager(this, "YOUR_FACEBOOK_PLACEMENT_ID", 5);
        manager.setListener(this);
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
        initialTimeAdManager = System.currentTimeMillis();

        // mTMEAC is set by its field initialiser, so it already exists when the advertising object
        // is built here.
        mTMEAdvertising = new TMEAdvertising(mTMEAC, this);

        // A relaunch by the install receiver carries both API_19 and KEYBOARD_INSTALLED, and for
        // it no loading dialog is shown.
        if (!isComingFromBelowApi19(this)){
            showLoader();
        }
        //cancel our zombie service if the app is opened by user
        preferences.edit().putBoolean("zombieservicecanceled",true).apply();
        // Must follow the creation of analyticsUtil above, because it sends events without a null
        // check.
        intentFromZombieService();
        handleInstallReceiver();

        // The order of the hyperpush steps matters. loadDefaultServerData creates serverResponse,
        // then overrideWithHyperpushData prepends wallpapers to it and
        // overrideInterstitialBehaviour merges ad toggles into it. Both of those read
        // serverResponse, so they cannot run first.
        if (comingFromHyperpush()) {
            loadDefaultServerData();
            overrideWithHyperpushData();
            overrideInterstitialBehaviour();
            // The click is logged with the hyperpush type in the action and the hyperpush id as
            // the label.
            analyticsUtil.sendEvent("Hyperpush_Notification", "Click_"+getIntent().getStringExtra("hyper_type"), getIntent()
                    .getStringExtra("key_hyperpush_id"));
            // Runs two seconds later on this thread. initAds and resolveIncomingIntent find the
            // main fragment by its tag, and it exists only after the transaction committed at the
            // end of onCreate has executed; commit is asynchronous.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HyperpushHandler.getInst(MainActivity.this).onTimeToCheck();
                    initAds();
                    resolveIncomingIntent();
                }
            }, 2000);
        } else {
            // request the settings from the server
            loadSettingsConfig(this);
        }
        // Check the fragment container
        if (findViewById(R.id.fragment_container) != null) {
            // However, if we're being restored from a previous state,
            // then we only pick the restored fragments up again by their tags and return,
            // or else we could end up with overlapping fragments.
            if (savedInstanceState != null) {
                // Any tag that is not found leaves its field null. The hide and swap code treats a
                // null field as a screen that was never created and adds it on the next visit.
                setupFragmentManager();
                // Restores the value written in onSaveInstanceState. If the key is missing, getInt
                // gives 0, the main screen.
                stackLevel = savedInstanceState.getInt("stackLevel");
                mainFragment = (MainFragment) mFragmentManager.findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
                wallpapersFragment = (WallpapersFragment) mFragmentManager.findFragmentByTag(BaseConstants.WALLPAPERS_FRAGMENT_TAG);
                wallpapersPreviewFragment = (WallpapersPreviewFragment) mFragmentManager.findFragmentByTag(BaseConstants.WALLPAPERS_PREVIEW_FRAGMENT_TAG);
                testKeyboardFragment = (TestKeyboardFragment) mFragmentManager.findFragmentByTag(BaseConstants.TEST_KEYBOARD_FRAGMENT_TAG);
                topThemesFragment = (TopThemesFragment) mFragmentManager.findFragmentByTag(BaseConstants.TOP_THEMES_FRAGMENT_TAG);
                topThemesPreviewFragment = (TopThemesPreviewFragment) mFragmentManager.findFragmentByTag(BaseConstants.TOP_THEMES_PREVIEW_FRAGMENT_TAG);
                return;
            }

            setupFragmentManager();
            // A fresh start opens on the main screen, and the enum form sets stackLevel to 0.
            swapToFragment(BaseConstants.fragmentType.MAIN_FRAGMENT);
        }
    }

    /**
     * Static, so every instance shares it, and each onCreate resets the timestamp that onAdsLoaded
     * measures from.
     */
    public static long initialTimeAdManager;




    /**
     * Listens for a broadcast whose action is this app's package name. When it arrives, it starts
     * a new MainActivity with API_19 and KEYBOARD_INSTALLED set, then finishes this instance half
     * a second later.
     */
    private void handleInstallReceiver() {
        IntentFilter ifs = new IntentFilter(getPackageName());
        installAppReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {

                Intent in = new Intent(MainActivity.this, MainActivity.class);
                in.putExtra(API_19, true);
                in.putExtra(KEYBOARD_INSTALLED, true);
                startActivity(in);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        };
        registerReceiver(installAppReceiver, ifs);
    }

    /**
     * Returns true only when the intent has extras and both API_19 and KEYBOARD_INSTALLED are
     * true; a missing extra counts as false.
     */
    public static boolean isComingFromBelowApi19(Activity activity){
        if(activity.getIntent().getExtras() != null
                && activity.getIntent().getBooleanExtra(API_19, false) == true
                && activity.getIntent().getBooleanExtra(KEYBOARD_INSTALLED, false) == true){

            return true;
        }else{
            return false;
        }
    }

    /**
     * Interstitials are set up first, then the main fragment's banner and native ads. All three
     * need serverResponse to be set. The two fragment steps do nothing if the main fragment is not
     * yet found by tag.
     */
    final void initAds() {

        initInterstitials();
        initBanner();
        initNativeAd();
    }


    /**
     * Reads the stored hyperpush item named by key_notification_id; the default -1 means no item
     * and nothing changes. An id from the item replaces the current one only when it is longer
     * than 15 characters, and AdMob ids must also contain ca-app. For example, a 10-character
     * facebook_banner_id is ignored and the current banner id stays.
     */
    final void overrideWithHyperpushData() {

        int hyperpushItemId = getIntent().getIntExtra("key_notification_id", -1);

        if (hyperpushItemId != -1) {

            HyperpushItem hyperpushItem = BaseHyperpushHandler.getHyperItem(hyperpushItemId, this);

            if (hyperpushItem.facebook_banner_id != null && hyperpushItem.facebook_banner_id.length() > 15) {

                BaseConstants.FACEBOOK_BANNER_ID = hyperpushItem.facebook_banner_id;
            }

            if (hyperpushItem.facebook_interstitial_id != null && hyperpushItem.facebook_interstitial_id.length() > 15) {

                BaseConstants.FACEBOOK_INTERSTITIAL_ID = hyperpushItem.facebook_interstitial_id;
            }

            if (hyperpushItem.facebook_native_id != null && hyperpushItem.facebook_native_id.length() > 15) {

                BaseConstants.FACEBOOK_NATIVE_AD_ACTIVITY = hyperpushItem.facebook_native_id;
            }

            if (hyperpushItem.admob_interstitial_id != null
                    && hyperpushItem.admob_interstitial_id.length() > 15
                    && hyperpushItem.admob_interstitial_id.contains("ca-app")) {

                BaseConstants.ADMOB_INTERSTITIAL_ID = hyperpushItem.admob_interstitial_id;
            }

            if (hyperpushItem.admob_banner_id != null
                    && hyperpushItem.admob_banner_id.length() > 15
                    && hyperpushItem.admob_banner_id.contains("ca-app")) {

                BaseConstants.ADMOB_BANNER_ID = hyperpushItem.admob_banner_id;
            }

            // PUSH THE WALLPAPERS
            if (hyperpushItem.type.equals("wallpapers")) {

                //add them to the wallpapers list (will be at the start)
                for (int i = hyperpushItem.items.size() - 1; i >= 0; i--) {
                    // The loop runs from the last item to the first and inserts each at index 0,
                    // so the pushed items keep their order at the head of the list. For example,
                    // items A, B, C are inserted as C, then B, then A, giving A, B, C before the
                    // existing wallpapers.
                    HyperpushItemData currentPushItem = hyperpushItem.items.get(i);
                    WallpaperResponse wallpaper = new WallpaperResponse();
                    wallpaper.imgUrl = currentPushItem.preview;
                    wallpaper.tmbUrl = currentPushItem.res;
                    serverResponse.wallpapers.add(0, wallpaper);
                }
            }
        }
    }

    //checks whether this intent was started by a hyperpush notification
    private boolean comingFromHyperpush() {
        return getIntent().getExtras() != null && getIntent().getExtras().containsKey("hyper_type");
    }

    /**
     * Moves to the screen named by hyper_type. gofont, gosound and gobackground select pages 1, 2
     * and 3 of the main fragment's pager, wallpapers opens the wallpaper list, and any other type
     * stays on the main page. Only the hyperpush path calls this, and there the intent has a
     * hyper_type key. Nothing happens if the main fragment is not found by tag.
     */
    final void resolveIncomingIntent() {

        String hyperpushType = getIntent().getStringExtra("hyper_type");
        BaseMainFragment f = (BaseMainFragment) mFragmentManager.findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
        if (f != null) {
            switch (hyperpushType) {
                case "gofont":
                    f.setCurrentViewPagerItem(1);
                    sendScreenWrapper("Fonts_Screen");
                    break;
                case "gosound":
                    f.setCurrentViewPagerItem(2);
                    sendScreenWrapper("Sounds_Screen");
                    break;
                case "gobackground":
                    f.setCurrentViewPagerItem(3);
                    sendScreenWrapper("Background_Screen");
                    break;
                case "wallpapers":
                    //launch wallpapers immediately here
                    swapToFragment(BaseConstants.fragmentType.WALLPAPER_LIST_FRAGMENT);
                    sendScreenWrapper("Wallpaper_Screen");

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Binds the support fragment manager only once here; onResume reassigns it on every resume.
     */
    private void setupFragmentManager() {

        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
    }

    /**
     * This wrapper and the two below drop the call when analyticsUtil has not been created yet.
     */
    public void sendEventWrapper(String category, String action, String label) {

        if (analyticsUtil != null) {
            analyticsUtil.sendEvent(category, action, label);
        }
    }

    public void sendTimeEventWrapper(String category, long value, String name, String label) {

        if (analyticsUtil != null) {

            analyticsUtil.sendTimeEvent(category, value, name, label);
        }
    }

    public void sendScreenWrapper(String screen) {

        if (analyticsUtil != null) {
            analyticsUtil.sendScreen(screen);
        }
    }

    /**
     * Integer form used by the back key and the home arrow: 0 main, 1 wallpaper list, 2 wallpaper
     * preview, 4 top-themes list. A value without a case only hides the fragments. Unlike the enum
     * form, it does not set stackLevel, so callers update stackLevel first. It also passes no URL
     * or image list to the preview screens.
     */
    public void swapToFragment(int replaceWithFragmentID) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Everything is hidden first, so after the switch only the chosen screen is left visible.
        hideFragments(transaction);

        switch (replaceWithFragmentID) {

            case 0:

                // A screen is created and added under its tag on the first visit and only shown
                // afterwards, so its state survives switches.
                if (mainFragment == null) {

                    mainFragment = new MainFragment();

                    transaction.add(R.id.fragment_container, mainFragment, BaseConstants.MAIN_FRAGMENT_TAG);

                } else {
                    transaction.show(mainFragment);
                }

                displayBackArrow(false);
                setTitle(getString(R.string.app_name));
                // Returning to the main screen tries the back_wp interstitial; in the built-in
                // settings it is enabled and prefers facebook.
                displayInterstitial("back_wp");
                break;
            case 1:

                if (wallpapersFragment == null) {

                    wallpapersFragment = new WallpapersFragment();

                    transaction.add(R.id.fragment_container, wallpapersFragment, BaseConstants.WALLPAPERS_FRAGMENT_TAG);

                } else {
                    transaction.show(wallpapersFragment);
                }
                // Coming back from the wallpaper preview logs this event, raises the static
                // back-click flag and tries the back_click_wp interstitial.
                sendEventWrapper("Show_Interstitial_Back_From_Preview_Wallpaper", "Open",
                        "Wallpapers_Screen");
                BaseConstants.isClickBackFromWallpapersPreviewScreen = true;
                displayBackArrow(true);
                setTitle(getString(R.string.page_title_wallpapers));
                displayInterstitial("back_click_wp");
                break;
            case 2:

                if (wallpapersPreviewFragment == null) {

                    wallpapersPreviewFragment = new WallpapersPreviewFragment();

                    transaction.add(R.id.fragment_container, wallpapersPreviewFragment, BaseConstants.WALLPAPERS_PREVIEW_FRAGMENT_TAG);

                } else {
                    transaction.show(wallpapersPreviewFragment);
                }

                displayBackArrow(true);
                setTitle(getString(R.string.page_title_wallpaper));
                break;
            // Back from the top-themes preview lands here, and no interstitial is shown.
            case 4:

                if (topThemesFragment == null) {

                    topThemesFragment = new TopThemesFragment();

                    transaction.add(R.id.fragment_container, topThemesFragment, BaseConstants.TOP_THEMES_FRAGMENT_TAG);

                } else {
                    transaction.show(topThemesFragment);
                }
                displayBackArrow(true);
                setTitle(getString(R.string.menu_top_themes));
            default:
                break;
        }
        transaction.commit();
    }


    /**
     * Navigates without a URL or image list, so the preview cases receive nulls.
     */
    public void swapToFragment(BaseConstants.fragmentType type) {

        swapToFragment(type, null, null);
    }

    // url is the wallpaper url for the wallpaper preview and the theme package for the top themes preview
    public void swapToFragment(BaseConstants.fragmentType type, String url, List<String> fullSizeImageList) {

        // Each case sets stackLevel, and the checks after commit read it to decide whether a
        // preview fragment gets its data.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        hideFragments(transaction);

        switch (type) {

            case MAIN_FRAGMENT:

                stackLevel = 0;

                if (mainFragment == null) {

                    mainFragment = new MainFragment();

                    transaction.add(R.id.fragment_container, mainFragment, BaseConstants.MAIN_FRAGMENT_TAG);

                } else {
                    transaction.show(mainFragment);
                }

                displayBackArrow(false);
                setTitle(getString(R.string.app_name));
                break;

            case WALLPAPER_LIST_FRAGMENT:

                stackLevel = 1;

                if (wallpapersFragment == null) {

                    wallpapersFragment = new WallpapersFragment();

                    transaction.add(R.id.fragment_container, wallpapersFragment,
                            BaseConstants.WALLPAPERS_FRAGMENT_TAG);

                } else {
                    transaction.show(wallpapersFragment);
                }
                displayBackArrow(true);
                setTitle(getString(R.string.page_title_wallpapers));
                // Opening the wallpaper list tries the btn_seewp interstitial, sets the static
                // click flag and logs the event. With no network it shows a warning dialog, but
                // the list still opens.
                displayInterstitial("btn_seewp");

                BaseConstants.isClickWallpapersButtonScreen = true;
                sendEventWrapper("Show_Interstitial_Wallpapers", "Open",
                        "Wallpapers_Screen");

                if (!Utils.haveNetworkConnection(MainActivity.this)){
                    Dialogs.showNoInternetConnectionDialog(MainActivity.this);
                }

                break;

            case WALLPAPER_PREVIEW_FRAGMENT:

                stackLevel = 2;

                if (wallpapersPreviewFragment == null) {

                    wallpapersPreviewFragment = new WallpapersPreviewFragment();

                    // The URL goes into the arguments only when the fragment is first created. A
                    // reused preview gets its new image through loadImage after the commit.
                    Bundle bundle = new Bundle();
                    bundle.putString(WallpapersPreviewFragment.URL_CONST, url);
                    wallpapersPreviewFragment.setArguments(bundle);

                    transaction.add(R.id.fragment_container, wallpapersPreviewFragment,
                            BaseConstants.WALLPAPERS_PREVIEW_FRAGMENT_TAG);

                } else {
                    transaction.show(wallpapersPreviewFragment);
                }

                displayBackArrow(true);
                setTitle(getString(R.string.page_title_wallpaper));
                // Selecting a wallpaper tries the btn_click_wp interstitial.
                displayInterstitial("btn_click_wp");

                BaseConstants.isClickWallpaperScreen = true;
                sendEventWrapper("Show_Interstitial_Select_Wallpaper", "Open",
                        "Wallpapers_Screen");

                break;
            case TEST_KEYBOARD_FRAGMENT:

                // This case does not touch the back arrow, so it stays as the previous screen set
                // it. Back from here returns to the main screen.
                stackLevel = 3;

                if (testKeyboardFragment == null) {

                    testKeyboardFragment = new TestKeyboardFragment();

                    transaction.add(R.id.fragment_container, testKeyboardFragment,
                            BaseConstants.TEST_KEYBOARD_FRAGMENT_TAG);

                } else {
                    transaction.show(testKeyboardFragment);
                }
                setTitle(getString(R.string.page_title_test_keyboard));

                break;
            case TOP_THEMES_LIST_FRAGMENT:

                // The no-network dialog is shown, but the list still opens.
                if (!Utils.haveNetworkConnection(MainActivity.this)){
                    Dialogs.showNoInternetConnectionDialog(MainActivity.this);
                }

                stackLevel = 4;
                if (topThemesFragment == null) {

                    topThemesFragment = new TopThemesFragment();

                    transaction.add(R.id.fragment_container, topThemesFragment,
                            BaseConstants.TOP_THEMES_FRAGMENT_TAG);

                } else {
                    transaction.show(topThemesFragment);
                }
                displayBackArrow(true);
                setTitle(getString(R.string.menu_top_themes));
                break;
            case TOP_THEMES_PREVIEW_FRAGMENT:
                stackLevel = 5;
                // The top-themes preview is created anew on every visit, unlike the other screens.
                // The fragment from the previous visit is removed.
                if (topThemesPreviewFragment != null) {
                    transaction.remove(topThemesPreviewFragment);
                }
                topThemesPreviewFragment = new TopThemesPreviewFragment();
                transaction.add(R.id.fragment_container, topThemesPreviewFragment,
                        BaseConstants.TOP_THEMES_PREVIEW_FRAGMENT_TAG);
                displayBackArrow(true);
                setTitle(getString(R.string.menu_top_themes));
            default:
                break;

        }
        transaction.commit();

        // Reads stackLevel as the switch just set it, so only the two preview cases pass their
        // data on. The two ifs cannot both be true.
        if (stackLevel == 2) {


            wallpapersPreviewFragment.loadImage(url);
        } if  (stackLevel == 5){
            topThemesPreviewFragment.setFullResImages(fullSizeImageList);
            topThemesPreviewFragment.setPackageForTheme(url);
        }
    }

    /**
     * On failure the saved or built-in settings are used, as on a hyperpush launch, and the ads
     * start.
     */
    private void loadSettingsConfig(Context context) {

        // Global.initCoreConfig runs again here. Global then builds the request fields from the
        // context, and the request goes to the cdn API. The outcome arrives in mCallback.
        Global.initCoreConfig();

            SettingsRequest settings = Global.buildSettingsRequest(context);

            NetService.getRestApi("cdn", context).getSettings(settings.tv, settings.t, settings.l,
            settings.c, settings.cr, settings.e, settings.ds, settings.dst, settings.s, mCallback);
    }

    /**
     * Both outcomes end in initAds: success goes through handleSuccess, and failure first loads
     * the saved or built-in settings.
     */
    Callback<ServerResponse> mCallback = new Callback<ServerResponse>() {

        @Override
        public void success(ServerResponse response, retrofit.client.Response rawResponse) {
            handleSuccess(response);
        }

        @Override
        public void failure(RetrofitError error) {
            loadDefaultServerData();
            initAds();
        }

    };

    /**
     * Each successful response replaces the settings in memory, reschedules the hyperpush alarm,
     * rebuilds the provider ids and saves the JSON. The saved JSON is what loadDefaultServerData
     * reads on later hyperpush launches. The settings are also published through Global, and the
     * ads start.
     */
    final void handleSuccess(ServerResponse settings) {

        //save the latest response
        serverResponse = settings;
        Global.setServerResponse(serverResponse);

        //need to make sure that we reinitialize this service once we get new back end settings
        final HyperpushHandler hyperpushHandler = HyperpushHandler.getInst(MainActivity.this);
        // hyperpush_frequency is passed straight to setAlarmAfter; the built-in settings use
        // 86400.
        hyperpushHandler.setAlarmAfter(serverResponse.hyperpush_frequency);

        // Must run before initAds, because it rewrites the BaseConstants ids that
        // initInterstitials passes to each provider.
        buildServerResponseMetaData();
        Gson gson = new GsonBuilder().create();
        String serverResponseJson = gson.toJson(serverResponse);
        // Only the response object is saved. The ids this method built into BaseConstants are not
        // part of it, and loadDefaultServerData does not rebuild them.
        preferences.edit().putString("settings_json", serverResponseJson).apply();

        ApplyThemePage.updateDynamicButton();

        // The STEP images come from the entry whose pkg equals this app's dynamic package name. If
        // several entries match, the last one wins; if none match, the STEP values stay unchanged.
        if (serverResponse.package_setup_images != null) {
            for (SetupImages setupImages : serverResponse.package_setup_images) {
                if (setupImages.pkg.equals(DynamicPackageName.getInstance().getPackageName())) {
                    Constants.STEP1 = setupImages.step1;
                    Constants.STEP2 = setupImages.step2;
                    Constants.STEP3 = setupImages.step3;
                }
            }
        }
        initAds();
    }

    /**
     * Scans the metadata list once, keeps the last value seen for each type and ignores unknown
     * types, then joins each unit id with its app id. For example, aa 123 with ai 456 gives an
     * AdMob interstitial id of ca-app-pub-123/456, and fa 111 with fb 222 gives a Facebook banner
     * id of 111_222. With no metadata list, nothing changes.
     */
    private void buildServerResponseMetaData() {
        // HERE WE BUILD THE META DATA FOR ALL THE PROVIDERS
        /*
         * metadata types:
         * aa = admob app id, ab = admob banner id, ai = admob interstitial id,
         * fa = facebook app id, fb = facebook banner id, fi = facebook interstitial id,
         * fn = facebook native id
         *
         * the ids are only built when the matching app id is known
         */

        if (serverResponse.metadata != null) {

            String admob_app_id = null;
            String fb_app_id = null;
            String hyper_admob_interstitial_id = null;
            String hyper_admob_banner_id = null;
            String hyper_fb_interstitial_id = null;
            String hyper_fb_banner_id = null;
            String hyper_fb_native_id = null;

            for (int i = 0; i < serverResponse.metadata.size(); i++) {

                ApiMetaDataItem metaDataItem = serverResponse.metadata.get(i);

                switch (metaDataItem.type) {

                    case "aa":
                        admob_app_id = metaDataItem.value;
                        break;
                    case "fa":
                        fb_app_id = metaDataItem.value;
                        break;
                    case "fi":
                        hyper_fb_interstitial_id = metaDataItem.value;
                        break;
                    case "fn":
                        hyper_fb_native_id = metaDataItem.value;
                        break;
                    case "fb":
                        hyper_fb_banner_id = metaDataItem.value;
                        break;
                    case "ab":
                        hyper_admob_banner_id = metaDataItem.value;
                        break;
                    case "ai":
                        hyper_admob_interstitial_id = metaDataItem.value;
                        break;
                }
            }

            if (admob_app_id != null) {

                if (hyper_admob_interstitial_id != null) {

                    BaseConstants.ADMOB_INTERSTITIAL_ID = "ca-app-pub-" + admob_app_id + "/" + hyper_admob_interstitial_id;
                }

                if (hyper_admob_banner_id != null) {

                    BaseConstants.ADMOB_BANNER_ID = "ca-app-pub-" + admob_app_id + "/" + hyper_admob_banner_id;
                }
            }

            if (fb_app_id != null) {

                if (hyper_fb_interstitial_id != null) {

                    BaseConstants.FACEBOOK_INTERSTITIAL_ID = fb_app_id + "_" + hyper_fb_interstitial_id;
                }

                if (hyper_fb_banner_id != null) {

                    BaseConstants.FACEBOOK_BANNER_ID = fb_app_id + "_" + hyper_fb_banner_id;
                }

                if (hyper_fb_native_id != null) {

                    BaseConstants.FACEBOOK_NATIVE_AD_ACTIVITY = fb_app_id + "_" + hyper_fb_native_id;
                }
            }
        }
    }

    /**
     * Parses the JSON in the ad_behaviour extra as a HyperpushItem and applies it on top of
     * serverResponse. A delay above 60 reschedules the hyperpush alarm; 60 or less leaves the
     * alarm as it is. Each list is merged by name: a matching entry has its fields overwritten,
     * and an unknown name is appended. Nothing is written to the preferences, so the changes live
     * only in this settings object.
     */
    final void overrideInterstitialBehaviour() {

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ad_behaviour")) {
            String adBehaviourJson = getIntent().getStringExtra("ad_behaviour");
            HyperpushItem hyperpushItem = (new Gson()).fromJson(adBehaviourJson, HyperpushItem.class);

            //got a new delay
            if (hyperpushItem.delay > 60) {

                HyperpushHandler hyperpushHandler = HyperpushHandler.getInst(this);
                hyperpushHandler.setAlarmAfter(hyperpushItem.delay);
            }
            if (hyperpushItem.interstitials_on.size() != 0) {

                for (InterstitialToogleResponse interstitialToogleItem : hyperpushItem.interstitials_on) {

                    boolean isExisting = false;

                    for (InterstitialToogleResponse interstitialToogleResponse : serverResponse.advertising.interstitialsOn) {

                        // On a name match, enabled and preferred are both copied, even when the
                        // pushed preferred is absent. For example, pushing exit with enabled true
                        // and no preferred turns the built-in disabled exit on with a null
                        // preferred. displayInterstitial then uses the name-only call for it.
                        if (interstitialToogleResponse.name.equals(interstitialToogleItem.name)) {

                            //modify the value and the preferred network
                            interstitialToogleResponse.enabled = interstitialToogleItem.enabled;
                            interstitialToogleResponse.preferred = interstitialToogleItem.preferred;
                            isExisting = true;
                            break;
                        }
                    }

                    if (!isExisting) {
                        serverResponse.advertising.interstitialsOn.add(interstitialToogleItem);
                    }
                }
            }
            if (hyperpushItem.banners_on.size() != 0) {

                for (BannersToggleResponse bannerToogleItem : hyperpushItem.banners_on) {

                    boolean isExisting = false;

                    for (BannersToggleResponse bannerToggleResponse : serverResponse.advertising.bannersOn) {

                        // Banner toggles are matched by provider name, and only enabled is copied.
                        if (bannerToggleResponse.name.equals(bannerToogleItem.name)) {

                            //modify the value
                            bannerToggleResponse.enabled = bannerToogleItem.enabled;
                            isExisting = true;
                            break;
                        }
                    }

                    if (!isExisting) {
                        serverResponse.advertising.bannersOn.add(bannerToogleItem);
                    }
                }
            }
            if (hyperpushItem.banners_enabled.size() !=0) {

                for (BannersEnabledResponse bannerEnabledItem : hyperpushItem.banners_enabled) {

                    boolean isExisting = false;

                    for (BannersEnabledResponse bannerEnabledResponse : serverResponse.advertising.bannersEnabled) {

                        if (bannerEnabledResponse.name.equals(bannerEnabledItem.name)) {

                            //modify the value
                            bannerEnabledResponse.enabled = bannerEnabledItem.enabled;
                            // banners_enabled entries carry a frequency as well as enabled, and
                            // both are copied.
                            bannerEnabledResponse.frequency = bannerEnabledItem.frequency;
                            isExisting = true;
                            break;
                        }
                    }

                    if (!isExisting) {
                        serverResponse.advertising.bannersEnabled.add(bannerEnabledItem);
                    }
                }
            }
        }

    }

    /**
     * Parses the JSON saved by the last successful request, or the built-in settings below when
     * nothing is saved, and publishes the result through Global. Provider ids are not rebuilt from
     * metadata here. In the built-in settings mobilecore has start priority 1000, above
     * initInterstitials' cut of 999, so only the facebook, admob and t-me interstitials are added.
     */
    public void loadDefaultServerData() {

        // falls back to the built-in settings when nothing was saved yet
        String serverResponseJson = preferences.getString("settings_json",
                "{\"config_name\":\"Default Forced Facebook\",\"advertising\":{\"providers\":["
                + "{\"priority\":{\"start\":-5,\"change\":1},\"name\":\"admob\"},"
                + "{\"priority\":{\"start\":-10,\"change\":-10},\"name\":\"facebook\"},"
                + "{\"priority\":{\"start\":1000,\"change\":5},\"name\":\"mobilecore\",\"extra\":{\"showStickee\":false}},"
                + "{\"priority\":{\"start\":-1,\"change\":-1},\"name\":\"t-me\"}],"
                + "\"banners_on\":[{\"name\":\"facebook\",\"enabled\":true},{\"name\":\"admob\",\"enabled\":true},"
                + "{\"name\":\"mobilecore\",\"enabled\":false},{\"name\":\"mopub\",\"enabled\":false},"
                + "{\"name\":\"t-me\",\"enabled\":false}],"
                + "\"interstitials_on\":[{\"name\":\"open\",\"enabled\":true,\"preferred\":\"facebook\"},"
                + "{\"name\":\"exit\",\"enabled\":false},{\"name\":\"btn_set\",\"enabled\":true,\"preferred\":\"facebook\"},"
                + "{\"name\":\"btn_rate\",\"enabled\":false},{\"name\":\"back_gokeyboard\",\"enabled\":true},"
                + "{\"name\":\"btn_moreth\",\"enabled\":true},{\"name\":\"btn_entry_newsletter\",\"enabled\":false},"
                + "{\"name\":\"btn_click_wp\",\"enabled\":true},{\"name\":\"back_click_wp\",\"enabled\":true},"
                + "{\"name\":\"btn_seewp\",\"enabled\":true,\"preferred\":\"facebook\"},"
                + "{\"name\":\"btn_remote1\",\"enabled\":false},{\"name\":\"btn_remote2\",\"enabled\":false},"
                + "{\"name\":\"btn_remote_3\",\"enabled\":false},{\"name\":\"btn_applywp\",\"enabled\":true},"
                + "{\"name\":\"navigate_wp\",\"enabled\":true,\"preferred\":\"facebook\",\"frequency\":\"2\"},"
                + "{\"name\":\"back_wp\",\"enabled\":true,\"preferred\":\"facebook\"},"
                + "{\"name\":\"back_ct\",\"enabled\":false},{\"name\":\"btn_customize\",\"enabled\":false},"
                + "{\"name\":\"btn_customize_pre\",\"enabled\":false},{\"name\":\"back_ta\",\"enabled\":false},"
                + "{\"name\":\"btn_applytm\",\"enabled\":true},{\"name\":\"free_stuff\",\"enabled\":true,\"preferred\":\"facebook\"},"
                + "{\"name\":\"ut_swype_to_menu\",\"enabled\":true},{\"name\":\"hyperpush_click_theme\",\"enabled\":false},"
                + "{\"name\":\"hyperpush_back_themes\",\"enabled\":false}],"
                + "\"banners_enabled\":[{\"name\":\"ut_native_menu\",\"enabled\":true,\"frequency\":0},"
                + "{\"name\":\"ut_native_wp\",\"enabled\":false,\"frequency\":6},"
                + "{\"name\":\"ut_main\",\"enabled\":true,\"frequency\":0}]},"
                + "\"newsletterButton\":false,\"newsletterFromApply\":true,\"rateThemeButton\":true,\"moreThemesButton\":true,"
                + "\"hyperpush_frequency\":86400,\"entrySwypeHand\":true,\"showAdvertisingInfo\":true,"
                + "\"rewardInterval\":[15,15,60,60,15],"
                + "\"activeButtons\":[\"btn_top_keyboards\",\"btn_fonts\",\"btn_wallpapers\",\"btn_live_wallpapers\",\"btn_launchers\"],"
                + "\"bannerPosition\":0,\"custom_fonts\":false,"
                + "\"social_networks\":[{\"name\":\"gPlus\",\"position\":1,\"alone\":false},"
                + "{\"name\":\"fLike\",\"position\":2,\"alone\":false},{\"name\":\"tFollow\",\"position\":3,\"alone\":false},"
                + "{\"name\":\"fShare\",\"position\":4,\"alone\":false},{\"name\":\"tTweet\",\"position\":5,\"alone\":false}],"
                + "\"prefferedPackages\":[\"com.gingersoftware.android.keyboard\"],"
                + "\"buttons\":[{\"id\":\"com.example.theme.samplekeyboard\","
                + "\"url\":\"market:\\/\\/details?id=com.example.theme.samplekeyboard\",\"label\":\"Our #1 Keyboard\"}],"
                + "\"wallpapers\":["
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_53.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_53.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_57.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_57.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_75.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_75.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_8.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_8.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_16.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_16.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_23.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_23.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_7.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_7.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_72.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_72.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_62.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_62.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_30.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_30.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_52.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_52.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_64.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_64.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_25.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_25.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_69.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_69.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_15.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_15.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_46.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_46.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_66.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_66.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_44.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_44.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_21.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_21.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_45.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_45.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_67.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_67.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_2.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_2.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_70.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_70.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_40.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_40.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_48.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_48.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_71.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_71.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_35.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_35.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_78.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_78.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_63.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_63.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_34.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_34.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_20.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_20.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_42.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_42.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_31.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_31.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_39.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_39.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_56.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_56.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_55.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_55.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_28.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_28.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_50.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_50.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_68.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_68.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_22.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_22.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_11.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_11.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_43.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_43.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_4.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_4.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_37.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_37.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_12.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_12.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_33.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_33.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_32.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_32.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_3.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_3.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_26.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_26.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_58.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_58.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_77.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_77.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_73.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_73.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_76.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_76.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_61.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_61.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_29.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_29.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_65.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_65.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_74.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_74.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_10.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_10.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_5.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_5.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_27.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_27.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_9.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_9.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_47.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_47.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_1.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_1.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_54.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_54.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_41.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_41.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_13.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_13.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_14.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_14.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_17.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_17.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_59.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_59.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_49.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_49.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_6.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_6.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_51.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_51.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_18.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_18.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_60.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_60.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_24.png\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_24.png\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_19.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_19.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_38.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_38.jpg\"},"
                + "{\"img_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/2560x2560\\/wp_36.jpg\",\"tmb_url\":\"http:\\/\\/themecdn.studio.example\\/img\\/wallpapers\\/studio.example\\/1536x1536\\/wp_36.jpg\"}"
                + "]}");
        // Each call replaces serverResponse with a new object, so any earlier in-memory changes
        // are lost.
        serverResponse = (new Gson()).fromJson(serverResponseJson, ServerResponse.class);
        Global.setServerResponse(serverResponse);
    }

    public ServerResponse getServerResponse() {
        return serverResponse;
    }


    /**
     * Also finds the top toast layout. The back arrow starts hidden because the first screen is
     * the main screen.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        topToast = (LinearLayout) findViewById(R.id.toast);
        setSupportActionBar(toolbar);
        displayBackArrow(false);

    }

    /**
     * Sets both the home button and the up indicator together; nothing happens if no action bar is
     * set.
     */
    private void displayBackArrow(boolean display) {

        if (getSupportActionBar() != null) {

            getSupportActionBar().setHomeButtonEnabled(display);
            getSupportActionBar().setDisplayHomeAsUpEnabled(display);
        }
    }

    /**
     * Each fragment created so far is hidden before the switch picks the one to show. Fields that
     * are still null were never added and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }

        if (wallpapersFragment != null) {
            transaction.hide(wallpapersFragment);
        }

        if (wallpapersPreviewFragment != null) {
            transaction.hide(wallpapersPreviewFragment);
        }

        if (testKeyboardFragment != null) {
            transaction.hide(testKeyboardFragment);
        }

        if (topThemesFragment != null) {
            transaction.hide(topThemesFragment);
        }

        if (topThemesPreviewFragment != null){
            transaction.hide(topThemesPreviewFragment);
        }
    }



    /**
     * Shows the loading dialog only when there is a network connection. Without one,
     * loadingScreenDialog stays null and the ad callbacks that check it do nothing.
     */
    private void showLoader() {
        if (Utils.haveNetworkConnection(this)){
            lastTime = System.currentTimeMillis();
            loadingScreenDialog = new LoadingScreenDialog(MainActivity.this,R.style.LoadingScreenTheme,MainActivity.this);
            loadingScreenDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Any key closes the loader and drops the reference. The dismiss listener is
                    // removed first, so it does not run and isLoaderDismissed keeps its value.
                    // Returning false lets the key event continue.
                    loadingScreenDialog.setOnDismissListener(null);
                    loadingScreenDialog.dismiss();
                    loadingScreenDialog = null;
                    return false;
                }
            });
            // Runs when the dialog is dismissed any other way, for example by the first
            // interstitial. It clears the reference and marks the loader dismissed for the ad
            // callback.
            loadingScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    loadingScreenDialog = null;
                    isLoaderDismissed = true;
                }
            });
            loadingScreenDialog.show();
        }
    }

    /**
     * Resumes the advertising object with the callback and stores true under
     * activateNotificationBackInApp; activateNotification on pause sets it back to false. commit()
     * writes synchronously, so the flag is stored before the method returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Assigned on every resume.
        mFragmentManager = getSupportFragmentManager();
        if (mTMEAdvertising != null && mTMEAC != null)
            mTMEAdvertising.onResume(mTMEAC, MainActivity.this);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("activateNotificationBackInApp", true).commit();
    }

    /**
     * Pauses the ads if the advertising object exists, then runs the activation-notification
     * check.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.mTMEAdvertising!=null){
            mTMEAdvertising.onPause();
        }
        activateNotification();
    }

    /**
     * The main fragment gets its own cleanup first. Then the advertising object is destroyed and
     * dropped, and the install receiver is unregistered before the superclass call.
     */
    @Override
    protected void onDestroy() {
        BaseMainFragment mainFragment = (BaseMainFragment) mFragmentManager.findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
        if (mainFragment != null) {
            mainFragment.customOnDestroy();
        }
        if (mTMEAdvertising != null)
            mTMEAdvertising.onDestroy();
        mTMEAdvertising = null;
        if (installAppReceiver != null) {
            unregisterReceiver(installAppReceiver);
        }
        super.onDestroy();
    }

    /**
     * Stopping counts as dismissing the loader, so the ad callback reports isLoaderDismissed as
     * true even if the dialog object is still held.
     */
    @Override
    protected void onStop() {
        isLoaderDismissed = true;
        super.onStop();
    }

    /**
     * Saved so that onCreate can restore the screen index after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stackLevel", stackLevel);
    }

    /**
     * On the main screen the back key asks the main fragment, and the activity handles back itself
     * only if the fragment returns true; with no main fragment found, nothing happens. The test
     * keyboard (3) and the top-themes list (4) go straight to main. Other levels step down by one:
     * 1 to main, 2 to the wallpaper list, 5 to the top-themes list.
     */
    @Override
    public void onBackPressed() {

        switch (stackLevel) {

            case 0:
                MainFragment mainFragment = (MainFragment) mFragmentManager.findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
                if (mainFragment != null) {
                    if (mainFragment.customOnBackPressed()){
                        super.onBackPressed();
                    }
                }
                break;
            case 3:
                stackLevel = 0;
                swapToFragment(stackLevel);
                break;
            case 4:
                stackLevel = 0;
                swapToFragment(stackLevel);
                break;
            default:
                stackLevel--;
                swapToFragment(stackLevel);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The home arrow goes from the top-themes list straight to main and otherwise steps stackLevel
     * down by one before the integer swap. The top-themes menu item opens the list through the
     * enum swap, which sets stackLevel to 4. In every case the result comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                if (stackLevel == 4) {
                    stackLevel = 0;
                    swapToFragment(stackLevel);
                    break;
                }
                stackLevel--;
                swapToFragment(stackLevel);
                break;
            case R.id.action_top_themes:
                swapToFragment(BaseConstants.fragmentType.TOP_THEMES_LIST_FRAGMENT);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the loader once an ad from the right provider is ready. Any provider counts when
     * open has no entry or no preferred network; otherwise only the preferred one does. For
     * example, the built-in open prefers facebook, so a ready call for admob leaves the loader
     * waiting. Nothing happens once the loader is gone.
     */
    protected void handleOneReady(String providerName){
        if(loadingScreenDialog!= null){
            InterstitialToogleResponse interstitialToogleResponse = Global.getInterstitialOnObject("open");
            if (interstitialToogleResponse == null || interstitialToogleResponse.preferred == null || interstitialToogleResponse.preferred.equals(providerName)){
                loadingScreenDialog.adLoaded();
            }
        }
    }

    protected void handleOneClosed(){

    }


    /**
     * Both native calls go to the main fragment found by tag; without it, no native ads are
     * started.
     */
    private void initNativeAd() {

        BaseMainFragment mainFragment = (BaseMainFragment) mFragmentManager
                .findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);

        if (mainFragment != null) {
            mainFragment.customInitNativeAd();
            mainFragment.initMobileCoreStickeeAd();
        }
    }

    /**
     * The banner starts only through the main fragment found by tag.
     */
    private void initBanner() {
        BaseMainFragment mainFragment = (BaseMainFragment) mFragmentManager
                .findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
        if (mainFragment != null) {
            mainFragment.customInitBanner();
        }
    }

    /**
     * Hands the advertising settings to the advertising object, then adds one interstitial source
     * per provider in ascending order of priority.start. Providers above 999 are skipped, and
     * unknown names add nothing.
     */
    private void initInterstitials() {
// IN HERE WE KNOW WHICH ADVERTISERS TO USE

        try {

            // Any exception here, including one from a null serverResponse, ends the method before
            // any provider is added or the loader is released.
            mTMEAdvertising.setAdvertisingData(serverResponse.advertising);

        } catch (Exception e) {
            return;
        }

        // Sorts by priority.start, lowest first. With the built-in settings the order is facebook
        // -10, admob -5, t-me -1, mobilecore 1000.
        Collections.sort(serverResponse.advertising.providers,
                new Comparator<ProviderResponse>() {

                    @Override
                    public int compare(ProviderResponse provider1, ProviderResponse provider2) {
                        return (provider2.priority.start < provider1.priority.start ? 1 : -1);
                    }
                });

        for (ProviderResponse provider : serverResponse.advertising.providers) {

            // Keeps providers whose start is 999 or below; mobilecore at 1000 in the built-in
            // settings is left out.
            if (provider.priority.start <= 999) {
                switch (provider.name) {
                    // t-me adds a custom Facebook interstitial built from the wallpapers native
                    // id.
                    case "t-me":
                        mTMEAdvertising.addCustomInterstitialFacebook(BaseConstants.FACEBOOK_NATIVE_AD_WALLPAPERS);
                        break;

                    case "facebook":
                        mTMEAdvertising.addInterstitialFacebook(BaseConstants.FACEBOOK_INTERSTITIAL_ID);
                        break;
                    case "admob":
                        mTMEAdvertising.addInterstitialAdmob(BaseConstants.ADMOB_INTERSTITIAL_ID);
                        break;
                    case "mobilecore":
                        // mobilecore is initialised here, and if init returns false its stickee
                        // ads are disabled.
                        boolean disableStickees = !TMEMobilecoreInit.init(this, BaseConstants.MOBILECORE_DEV_HASH);
                        mTMEAdvertising.addInterstitialMobilecore(disableStickees);
                        break;
                }
            }
        }

        // With no interstitial added, the loader is told an ad is loaded, so it does not wait for
        // an ad that cannot arrive.
        if (mTMEAdvertising.getInterstitalsCount() == 0) {
            if (loadingScreenDialog != null) {
                loadingScreenDialog.adLoaded();
            }
        }
        // Resumes the advertising object with the callback now that its providers are set.
        mTMEAdvertising.onResume(mTMEAC, MainActivity.this);
    }

    /**
     * Looks up the named entry in interstitialsOn. A disabled entry stops here, and an entry with
     * a preferred network shows through that network. An enabled entry without one, or a name with
     * no entry, falls back to the name-only showInterstitial. Nothing is shown while
     * serverResponse is null. With the built-in settings, back_wp goes to facebook, btn_rate shows
     * nothing and back_click_wp uses the name-only call.
     */
    public void displayInterstitial(String interstitialName) {
        if (serverResponse != null) {
            for (InterstitialToogleResponse interstitialToogle : serverResponse.advertising.interstitialsOn) {
                if (interstitialToogle.name.equals(interstitialName)) {
                    if (!interstitialToogle.enabled) {
                        return;
                    }
                    if (interstitialToogle.preferred != null) {
                        mTMEAdvertising.showInterstitial(interstitialToogle.preferred, interstitialName);
                        return;
                    }
                }
            }
            mTMEAdvertising.showInterstitial(interstitialName);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }


    /**
     * Passes the keyboard-picker result to the main fragment, if it is found by tag.
     */
    @Override
    protected void onInputMethodPicked() {
        MainFragment mainFragment = (MainFragment) mFragmentManager.findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
        if (mainFragment != null) {
            mainFragment.customOnInputMethodPicked();
        }
    }

    /**
     * Shows the ads notice toast only where LocationUtils reports Europe and Global enables it.
     * firstAdsIdentifierShow is set to false on the first call that passes both checks, so later
     * calls skip the toast.
     */
    public void showAdsIdentifier(){
        if (LocationUtils.isEurope(getApplicationContext())&& Global.isAdsIdentifierEnabled()){
            if (preferences.getBoolean("firstAdsIdentifierShow",true)){
                final View view = findViewById(R.id.forAds);
                TextView adsIdentifier = (TextView) view.findViewById(R.id.adsIdentifier);
                adsIdentifier.setClickable(true);
                adsIdentifier.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence adsText = getBaseContext().getResources().getText(R.string.adsIdentifierText);
                // Every occurrence of the word more in the string resource becomes a link. The
                // text is then parsed as HTML, and the link movement method makes the link
                // clickable.
                String url = ((String) adsText).replace("more", "<a href='http://studio.example/privacy-policy.html'>More</a>");
                adsIdentifier.setText(Html.fromHtml(url));
                Dialogs.showToast(getApplicationContext(), view, 500, 1500);
            }
            preferences.edit().putBoolean("firstAdsIdentifierShow",false).commit();
        }
    }

    /**
     * Runs on every pause. The service starts only when the theme is not activated and at least one
     * of the two notifications has not been shown yet.
     */
    private void activateNotification(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        sp.edit().putBoolean("activateNotificationBackInApp", false).commit();
        // Each flag covers one of two notifications, and either one not yet shown is enough. For
        // example, activateNotificationShown true and activateGoNotificationShown false give
        // goPending true, so the service starts while the theme is inactive.
        boolean timmyPending = !(sp.getBoolean("activateNotificationShown",false));
        boolean goPending = !(sp.getBoolean("activateGoNotificationShown",false));
        if(!ApplyUtils.isThemeActivated(MainActivity.this) && (timmyPending||goPending)){
            // Both values are committed synchronously, so they are in the preferences before the
            // service is started.
            sp.edit().putBoolean("isRequiredAppInstalled",ApplyUtils.isRequiredAppInstalled(MainActivity.this)).commit();
            sp.edit().putLong("startActivateNotification",System.currentTimeMillis()).commit();
            startService(new Intent(this,ActivateNotificationService.class));
        }
    }

    /**
     * Starts the rate notification service only when the theme is activated and
     * rateNotificationShown is still false.
     */
    public static void rateNotification(Activity ctx){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean ratePending = !(sp.getBoolean("rateNotificationShown",false));
        if(ApplyUtils.isThemeActivated(ctx) && ratePending){
            ctx.startService(new Intent(ctx, RateNotificationService.class));
        }
    }

    /**
     * This method and the next one only record that the native ad or the banner has loaded.
     */
    public void nativeLoadedCallback(){
        isNativeLoaded = true;
    }

    public void bannerLoadedCallback(){
        isBannerLoaded = true;
    }

    /**
     * TimmyIntent is checked first, so an intent carrying both extras logs only that event.
     */
    private void intentFromZombieService(){
        Intent mainIntent = getIntent();
        if(mainIntent.getBooleanExtra("TimmyIntent",false)){
            analyticsUtil.sendEvent("Click_Zombie_Installed_App_Studio", "Click", "Zombie_Installed_App");
        }else if(mainIntent.getBooleanExtra("GoIntent",false)){
            analyticsUtil.sendEvent("Click_Zombie_Installed_App_Go", "Click", "Zombie_Installed_App");
        }
    }

    /**
     * An intent with OBSERVER_MAIN or KEYBOARD_INSTALLED makes the main fragment apply this app's
     * package as the theme; other intents are ignored. setIntent is not called, so getIntent()
     * still returns the original launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getBooleanExtra(OBSERVER_MAIN, false)){
            MainFragment mainFragment = (MainFragment) mFragmentManager.findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
            if (mainFragment != null) {
                mainFragment.applyTheme(getPackageName());
            }
        } else if (intent.getBooleanExtra(KEYBOARD_INSTALLED, false)){
            MainFragment mainFragment = (MainFragment) mFragmentManager.findFragmentByTag(BaseConstants.MAIN_FRAGMENT_TAG);
            if (mainFragment != null) {
                mainFragment.applyTheme(getPackageName());
            }
        }
    }


    /**
     * Callback from the advertising object. Only the loader-related methods act: isLoaderDismissed
     * reports the field, the first shown interstitial closes the loader and shows the ads notice,
     * and a failed first interstitial tells the loader to stop waiting.
     */
    private TMEAdvertisingCallback mTMEAC = new TMEAdvertisingCallback() {


        @Override
        public void onShow() {

        }

        @Override
        public void onHasAds(boolean hasAdds, int counterAds) {

        }

        @Override
        public void onClick() {

        }

        @Override
        public boolean isLoaderDismissed() {
            return isLoaderDismissed;
        }

        @Override
        public void firstInterstitialShown() {
            // Dismissing here also runs the dismiss listener set in showLoader. showAdsIdentifier
            // runs only if the loader was still open.
            if (loadingScreenDialog != null) {
                loadingScreenDialog.dismiss();
                loadingScreenDialog = null;
                showAdsIdentifier();
            }
        }

        @Override
        public void firstInterstitialFailed() {
            if (loadingScreenDialog != null) {
                loadingScreenDialog.adLoaded();
            }
        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onError(AdError error) {

        }

    };

    @Override
    public void onAdsLoaded() {
        // seconds since the ad manager was created
        long delay = (System.currentTimeMillis() - initialTimeAdManager) / 1000;
        // The division truncates: a load 3500 ms after the manager was created sends 3.
        sendTimeEvent(delay);
        Log.d("adtiming", "" + delay);
    }

    /**
     * Load errors are ignored, and no timing event is sent for them.
     */
    @Override
    public void onAdError(AdError error) {

    }

    /**
     * Sends a Google Analytics timing hit with category Ad, variable AdManager and the delay in
     * seconds as its value, through a tracker created on each call.
     */
    private void sendTimeEvent(long time) {
        GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0").send(new HitBuilders.TimingBuilder()
                .setCategory("Ad").setValue(time).setVariable("AdManager").build());
    }
}
