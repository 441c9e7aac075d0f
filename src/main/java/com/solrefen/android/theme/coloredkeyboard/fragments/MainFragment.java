package com.solrefen.android.theme.coloredkeyboard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrefen.android.theme.coloredkeyboard.MainActivity;
import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.util.ApplyUtils;

public class MainFragment extends BaseMainFragment {

    private boolean isRelaunchApplied = false;
    private ApplyThemePage applyThemePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        applyThemePage = new ApplyThemePage(this, (Button) view.findViewById(R.id.apply_button));
        return view;
    }

    /**
     * The apply button follows what changed while the user was away; after the install receiver
     * relaunched the activity, the theme is applied once shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApplyThemePage.current = applyThemePage;
        ApplyThemePage.updateDynamicButton();
        if (!isRelaunchApplied && MainActivity.isComingFromBelowApi19(getActivity())) {
            isRelaunchApplied = true;
            applyTheme(getActivity().getPackageName());
        }
    }

    /** Page other than 0: goes to page 0 and returns false; page 0: true, the app may close. */
    public boolean customOnBackPressed() {
        if (getCurrentViewPagerItem() != 0) {
            setCurrentViewPagerItem(0);
            return false;
        }
        return true;
    }

    /**
     * Takes the next step: install the keyboard, choose it as input method, or hand it the theme.
     */
    public void applyTheme(String themePackage) {
        Activity activity = getActivity();
        String keyboard = ApplyUtils.getInstalledKeyboard(activity);
        if (keyboard == null) {
            String required = ApplyUtils.getRequiredPackage();
            if (required != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + required)));
            }
        } else if (!ApplyUtils.isKeyboardSelected(activity, keyboard)) {
            getMainActivity().showInputMethodPicker();
        } else {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(keyboard);
            if (launch != null) {
                startActivity(launch.putExtra(ApplyUtils.EXTRA_THEME_PACKAGE, themePackage));
            }
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean(ApplyUtils.THEME_ACTIVATED, true).apply();
            ApplyThemePage.updateDynamicButton();
            MainActivity.rateNotification(activity);
        }
    }

    /** Applies the theme when the keyboard was chosen, else shows the step that is next. */
    public void customOnInputMethodPicked() {
        String keyboard = ApplyUtils.getInstalledKeyboard(getActivity());
        if (keyboard != null && ApplyUtils.isKeyboardSelected(getActivity(), keyboard)) {
            applyTheme(getActivity().getPackageName());
        } else {
            ApplyThemePage.updateDynamicButton();
        }
    }
}
