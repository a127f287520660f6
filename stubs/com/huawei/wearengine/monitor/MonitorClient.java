// Stand-in for the Huawei Wear Engine SDK's MonitorClient (com.huawei.wearengine.monitor).
package com.huawei.wearengine.monitor;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.device.Device;

/**
 * Registering succeeds; the stand-in watch stays connected, so the listener is not called.
 */
public class MonitorClient {

    public Task<Void> register(Device device, MonitorItem monitorItem, MonitorListener listener) {
        return new Task<>(null);
    }

    public Task<Void> unregister(MonitorListener listener) {
        return new Task<>(null);
    }
}
