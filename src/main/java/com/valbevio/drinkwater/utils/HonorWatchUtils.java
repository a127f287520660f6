package com.valbevio.drinkwater.utils;

import android.content.Context;

/**
 * Link to the watch app on Honor watches, which talk through the same Wear Engine as Huawei ones: every call is
 * handed to HuaWeiWatchUtils, so both share one link, one job at a time and one queue.
 */
public class HonorWatchUtils {

    /**
     * Nothing to set up twice: WatchUtils.init sets up HuaWeiWatchUtils just before this.
     */
    public static void init(Context context) {
    }

    /**
     * Sends the day's data to the watch; isOrder asks again for a device permission the user refused. WatchUtils
     * passes no data of its own.
     */
    public static void startDataSync(Context context, WatchUtils.OnConnectedListener listener, boolean showProgress, boolean isOrder, String data) {
        HuaWeiWatchUtils.startDataSync(context, listener, showProgress, isOrder);
    }

    public static void sendOrder(Context context, WatchUtils.ORDER order) {
        HuaWeiWatchUtils.sendOrder(context, order);
    }
}
