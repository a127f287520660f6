// Stand-in for the Huawei Wear Engine SDK's PingCallback (com.huawei.wearengine.p2p).
package com.huawei.wearengine.p2p;

/**
 * Result of pinging the watch app: 201 not running, 202 running.
 */
public interface PingCallback {
    void onPingResult(int resultCode);
}
