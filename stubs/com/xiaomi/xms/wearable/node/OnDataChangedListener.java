// Stand-in for the Xiaomi wearable SDK's OnDataChangedListener (com.xiaomi.xms.wearable.node).
package com.xiaomi.xms.wearable.node;

/**
 * Told when a subscribed watch state changes.
 */
public interface OnDataChangedListener {
    void onDataChanged(String nodeId, DataItem dataItem, DataSubscribeResult result);
}
