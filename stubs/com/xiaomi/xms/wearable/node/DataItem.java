// Stand-in for the Xiaomi wearable SDK's DataItem (com.xiaomi.xms.wearable.node).
package com.xiaomi.xms.wearable.node;

/**
 * A watch state that can be subscribed to.
 */
public class DataItem {

    public static final DataItem ITEM_CONNECTION = new DataItem();

    private DataItem() {
    }
}
