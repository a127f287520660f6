// Stand-in for the Huawei Wear Engine SDK's P2pClient (com.huawei.wearengine.p2p): talks to a stand-in watch app.
package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.device.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The watch app always answers a ping as running. Every message sent is kept in sentMessages;
 * deliverFromWatch hands a message to the registered receiver, as the watch app would.
 */
public class P2pClient {

    private static final int PING_APP_RUNNING = 202;
    private static final int SEND_SUCCESS = 207;

    public static final List<byte[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    private static Receiver sReceiver;

    public static void deliverFromWatch(byte[] data) {
        sReceiver.onReceiveMessage(new Message.Builder().setPayload(data).build());
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        sReceiver = receiver;
        return new Task<>(null);
    }

    public P2pClient setPeerPkgName(String peerPkgName) {
        return this;
    }

    public P2pClient setPeerFingerPrint(String fingerPrint) {
        return this;
    }

    public Task<Void> ping(Device device, PingCallback callback) {
        Task<Void> task = new Task<>(null);
        task.addOnSuccessListener(aVoid -> callback.onPingResult(PING_APP_RUNNING));
        return task;
    }

    public Task<Void> send(Device device, Message message, SendCallback callback) {
        sentMessages.add(message.getData());
        Task<Void> task = new Task<>(null);
        task.addOnSuccessListener(aVoid -> callback.onSendResult(SEND_SUCCESS));
        return task;
    }
}
