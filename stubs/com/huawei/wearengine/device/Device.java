// Stand-in for the Huawei Wear Engine SDK's Device (com.huawei.wearengine.device).
package com.huawei.wearengine.device;

/**
 * A paired watch; the stand-in's one watch is connected unless a test clears connected.
 */
public class Device {

    public static boolean connected = true;

    private final String mName;

    Device(String name) {
        mName = name;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getName() {
        return mName;
    }
}
