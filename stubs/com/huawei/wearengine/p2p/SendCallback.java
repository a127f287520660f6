// Stand-in for the Huawei Wear Engine SDK's SendCallback (com.huawei.wearengine.p2p).
package com.huawei.wearengine.p2p;

/**
 * Result and progress of one send.
 */
public interface SendCallback {
    void onSendResult(int resultCode);

    void onSendProgress(long progress);
}
