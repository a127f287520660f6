// Stand-in for the Huawei Wear Engine SDK's AuthCallback (com.huawei.wearengine.auth).
package com.huawei.wearengine.auth;

/**
 * Result of a permission request: the granted permissions, or cancelled.
 */
public interface AuthCallback {
    void onOk(Permission[] permissions);

    void onCancel();
}
