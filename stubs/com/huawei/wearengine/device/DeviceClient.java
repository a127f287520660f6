// Stand-in for the Huawei Wear Engine SDK's DeviceClient (com.huawei.wearengine.device): one paired, connected watch.
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;

import java.util.Collections;
import java.util.List;

/**
 * Lists the one paired watch.
 */
public class DeviceClient {

    private static final DeviceClient INSTANCE = new DeviceClient();
    private static final Device WATCH = new Device("Watch");

    private DeviceClient() {
    }

    public static DeviceClient getInstance() {
        return INSTANCE;
    }

    public Task<List<Device>> getBondedDevices() {
        return new Task<>(Collections.singletonList(WATCH));
    }

    public Task<Boolean> hasAvailableDevices() {
        return new Task<>(true);
    }
}
