/*
 * Handles widget broadcasts. The choose-bottle action always opens ChooseBottleActivity. For any
 * other action, VIP users get a drink recorded only for the drink action, while non-VIP users are
 * sent to VipActivity.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbevio.drinkwater.utils.DrinkUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.Tools;

public class WidgetProcessBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.d("WidgetProcessBroadCast ACTION_DRINK onReceving");
		if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_choose_bottle")) {
			Intent i = new Intent(context, ChooseBottleActivity.class);
			// A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to
			// start an activity from here.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(i);
		} else if (Tools.isVip(context)) {
			if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_drink")) {
				DrinkUtils.drink(context, null);
			}
		} else {
			// Reached for any action except choose-bottle when the user is not VIP, the drink
			// action included.
			Intent i = new Intent(context, VipActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(i);
		}
	}

}
