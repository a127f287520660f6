// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): no-op.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Nothing is recorded or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
