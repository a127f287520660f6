// Stand-in for the Xiaomi wearable SDK's DataSubscribeResult (com.xiaomi.xms.wearable.node).
package com.xiaomi.xms.wearable.node;

/**
 * The new value of a subscribed state; for the connection, its status.
 */
public class DataSubscribeResult {

    private final int mConnectedStatus;

    DataSubscribeResult(int connectedStatus) {
        mConnectedStatus = connectedStatus;
    }

    public int getConnectedStatus() {
        return mConnectedStatus;
    }
}
