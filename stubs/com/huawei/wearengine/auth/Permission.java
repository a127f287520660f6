// Stand-in for the Huawei Wear Engine SDK's Permission (com.huawei.wearengine.auth).
package com.huawei.wearengine.auth;

/**
 * A watch permission the app asks for.
 */
public class Permission {

    public static final Permission DEVICE_MANAGER = new Permission("device_manager");

    private final String mName;

    private Permission(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
