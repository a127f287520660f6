// Stand-in for the Huawei Wear Engine SDK's MonitorItem (com.huawei.wearengine.monitor).
package com.huawei.wearengine.monitor;

/**
 * A watch state that can be monitored.
 */
public class MonitorItem {

    public static final MonitorItem MONITOR_ITEM_CONNECTION = new MonitorItem("connection_status");

    private final String mName;

    private MonitorItem(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
