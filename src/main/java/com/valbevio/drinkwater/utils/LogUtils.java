/*
 * Sends debug and info messages to the Android log under the fixed tag aleck; init creates a time
 * formatter and initialises AleckLog with the given context.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.util.Log;

import com.valbevio.drinkwater.log.AleckLog;

import java.text.SimpleDateFormat;

public class LogUtils {

    public static final String TAG = "aleck";
    private static final AleckLog logger = new AleckLog();
    private static SimpleDateFormat sdf;

    public static void init(Context context) {
        sdf = new SimpleDateFormat("HH:mm:ss");
        AleckLog.init(context);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
    public static void i(String msg){
        Log.i(TAG,msg);
    }
}
