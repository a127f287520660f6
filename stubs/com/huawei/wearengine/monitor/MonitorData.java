// Stand-in for the Huawei Wear Engine SDK's MonitorData (com.huawei.wearengine.monitor).
package com.huawei.wearengine.monitor;

/**
 * The new value of a monitored state; for the connection, whether the watch is connected.
 */
public class MonitorData {

    private final boolean mValue;

    MonitorData(boolean value) {
        mValue = value;
    }

    public boolean asBool() {
        return mValue;
    }
}
