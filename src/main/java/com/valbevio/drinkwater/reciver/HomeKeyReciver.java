package com.valbevio.drinkwater.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.utils.LogUtils;

/**
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS: when the user presses home or opens the recent apps,
 * the app is no longer in front.
 */
public class HomeKeyReciver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            LogUtils.d("global homekeyreciver reason = " + reason);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                Constants.IS_IN_APP = false;
            }
        }
    }
}
