// Stand-in for the Xiaomi wearable SDK's NodeApi (com.xiaomi.xms.wearable.node): one connected watch.
package com.xiaomi.xms.wearable.node;

import com.xiaomi.xms.wearable.tasks.Task;

import java.util.Collections;
import java.util.List;

/**
 * Lists the one watch, or none while a test clears connected. Subscribing, unsubscribing and
 * launching the watch app succeed; subscribers are not called.
 */
public class NodeApi {

    public static boolean connected = true;

    private static final Node WATCH = new Node("watch-1", "Watch");

    public Task<List<Node>> getConnectedNodes() {
        return new Task<>(connected ? Collections.singletonList(WATCH) : Collections.<Node>emptyList());
    }

    public Task<Void> subscribe(String nodeId, DataItem dataItem, OnDataChangedListener listener) {
        return new Task<>(null);
    }

    public Task<Void> unsubscribe(String nodeId, DataItem dataItem) {
        return new Task<>(null);
    }

    public Task<Void> launchWearApp(String nodeId, String uri) {
        return new Task<>(null);
    }
}
