/*
 * Relays each hyperpush alarm broadcast to the shared HyperpushHandler, which fetches items and
 * arms the next alarm.
 */
package com.solrefen.android.theme.coloredkeyboard.hyperpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reached by the hyperpush alarm. */
public class HyperpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HyperpushHandler.getInst(context).onTimeToCheck();
    }
}
