package com.valbevio.drinkwater.log;

import android.content.Context;

/**
 * The app's logger behind LogUtils; it keeps the application context for writing logs.
 */
public class AleckLog {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
