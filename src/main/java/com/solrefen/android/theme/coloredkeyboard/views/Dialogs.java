/*
 * Two static UI helpers: one shows an alert with a fixed title and message whose OK button only
 * closes it, and the other shows a view and hides it again after set delays on the main thread.
 */
package com.solrefen.android.theme.coloredkeyboard.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solrefen.android.theme.coloredkeyboard.R;

public class Dialogs {

    public static void showNoInternetConnectionDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Shows the view after showAfterMs, then hides it hideAfterMs later. */
    public static void showToast(Context context, final View view, int showAfterMs, final int hideAfterMs) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                // The hide delay is counted from when the view is shown, not from the call: with
                // showAfterMs 500 and hideAfterMs 2000 the view appears at 500 ms and is gone at
                // 2500 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }, hideAfterMs);
            }
        }, showAfterMs);
    }
}
