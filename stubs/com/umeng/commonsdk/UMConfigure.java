// Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.commonsdk): no-op.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Nothing is configured or sent.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
