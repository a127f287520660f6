// Stand-in for the Xiaomi wearable SDK's Wearable (com.xiaomi.xms.wearable): APIs of a paired, connected watch.
package com.xiaomi.xms.wearable;

import android.content.Context;

import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.node.NodeApi;

/**
 * Hands out the stand-in APIs.
 */
public class Wearable {

    public static NodeApi getNodeApi(Context context) {
        return new NodeApi();
    }

    public static AuthApi getAuthApi(Context context) {
        return new AuthApi();
    }

    public static MessageApi getMessageApi(Context context) {
        return new MessageApi();
    }
}
