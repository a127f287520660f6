// Stand-in for the Xiaomi wearable SDK's OnMessageReceivedListener (com.xiaomi.xms.wearable.message).
package com.xiaomi.xms.wearable.message;

/**
 * Receives the messages the watch app sends.
 */
public interface OnMessageReceivedListener {
    void onMessageReceived(String nodeId, byte[] message);
}
