package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declares a broadcast receiver whose constructor and onReceive are both empty, so any broadcast
 * it receives causes no action.
 */
public class BootBroadCast extends BroadcastReceiver {
    public BootBroadCast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
