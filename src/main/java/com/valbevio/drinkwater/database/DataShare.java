package com.valbevio.drinkwater.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in SharedPreferences.
 */
public class DataShare {

    private static final String NAME = "drink_data_share";

    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getValue(String key) {
        return getValue(key, 0);
    }

    public static int getValue(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public static void putValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public static void putValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public static void putValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public static String getStringValue(String key) {
        return mPreferences.getString(key, "");
    }

    public static long getLongValue(String key) {
        return mPreferences.getLong(key, 0);
    }
}
