// Stand-in for the Huawei Wear Engine SDK's Receiver (com.huawei.wearengine.p2p).
package com.huawei.wearengine.p2p;

/**
 * Receives the messages the watch app sends.
 */
public interface Receiver {
    void onReceiveMessage(Message message);
}
