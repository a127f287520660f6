// Stand-in for the Xiaomi wearable SDK's Permission (com.xiaomi.xms.wearable.auth).
package com.xiaomi.xms.wearable.auth;

/**
 * A watch permission the app asks for.
 */
public class Permission {

    public static final Permission DEVICE_MANAGER = new Permission("device_manager");
    public static final Permission NOTIFY = new Permission("notify");

    private final String mName;

    private Permission(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
