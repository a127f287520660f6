// Stand-in for the Huawei Wear Engine SDK's HiWear (com.huawei.wearengine): clients of a paired, connected watch.
package com.huawei.wearengine;

import android.content.Context;

import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.p2p.P2pClient;

/**
 * Hands out the stand-in clients.
 */
public class HiWear {

    public static P2pClient getP2pClient(Context context) {
        return new P2pClient();
    }

    public static DeviceClient getDeviceClient(Context context) {
        return DeviceClient.getInstance();
    }

    public static MonitorClient getMonitorClient(Context context) {
        return new MonitorClient();
    }

    public static AuthClient getAuthClient(Context context) {
        return new AuthClient();
    }
}
