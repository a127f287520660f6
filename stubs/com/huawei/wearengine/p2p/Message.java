// Stand-in for the Huawei Wear Engine SDK's Message (com.huawei.wearengine.p2p).
package com.huawei.wearengine.p2p;

/**
 * A message to or from the watch app, holding its bytes.
 */
public class Message {

    private final byte[] mData;

    private Message(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public static class Builder {

        private byte[] mPayload;

        public Builder setPayload(byte[] payload) {
            mPayload = payload;
            return this;
        }

        public Message build() {
            return new Message(mPayload);
        }
    }
}
