// Stand-in for the Huawei Wear Engine SDK's MonitorListener (com.huawei.wearengine.monitor).
package com.huawei.wearengine.monitor;

/**
 * Told when a monitored watch state changes.
 */
public interface MonitorListener {
    void onChanged(int errorCode, MonitorItem monitorItem, MonitorData monitorData);
}
