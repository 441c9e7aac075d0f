package com.solrefen.android.theme.coloredkeyboard.views;

import android.app.Dialog;
import android.content.Context;

import com.solrefen.android.theme.coloredkeyboard.MainActivity;
import com.solrefen.android.theme.coloredkeyboard.R;

/** Full-screen loader shown while the opening ad loads. */
public class LoadingScreenDialog extends Dialog {

    private final MainActivity activity;
    private final long shownAt = System.currentTimeMillis();

    public LoadingScreenDialog(Context context, int theme, MainActivity activity) {
        super(context, theme);
        this.activity = activity;
        setContentView(R.layout.loading_screen);
    }

    /** The wait is over: reports how long it took and closes the loader. */
    public void adLoaded() {
        activity.sendTimeEventWrapper("Loading_Screen", System.currentTimeMillis() - shownAt,
                "Ad_Loaded", "Loader");
        dismiss();
    }
}
