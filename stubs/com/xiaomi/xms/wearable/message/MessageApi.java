// Stand-in for the Xiaomi wearable SDK's MessageApi (com.xiaomi.xms.wearable.message): talks to a stand-in watch app.
package com.xiaomi.xms.wearable.message;

import com.xiaomi.xms.wearable.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every message sent is kept in sentMessages; deliverFromWatch hands a message to the listener
 * added last, as the watch app would.
 */
public class MessageApi {

    public static final List<byte[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    private static String sNodeId;
    private static OnMessageReceivedListener sListener;

    public static void deliverFromWatch(byte[] data) {
        sListener.onMessageReceived(sNodeId, data);
    }

    public Task<Void> addListener(String nodeId, OnMessageReceivedListener listener) {
        sNodeId = nodeId;
        sListener = listener;
        return new Task<>(null);
    }

    public Task<Void> sendMessage(String nodeId, byte[] message) {
        sentMessages.add(message);
        return new Task<>(null);
    }
}
