/*
 * Receives broadcasts and passes those whose action matches the drink-water alarm action, ignoring
 * case, to AlarmService.doAlarm, which needs AlarmService.init to have run first.
 */
package com.valbevio.drinkwater.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbevio.drinkwater.service.AlarmService;
import com.valbevio.drinkwater.utils.LogUtils;

public class AlarmReciver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        if( intent.getAction().equalsIgnoreCase("com.valbevio.drinkwater.alarm")){
            LogUtils.d( "AlarmReciver = " + intent.toString());
            AlarmService.doAlarm(intent);
        }
    }
}
