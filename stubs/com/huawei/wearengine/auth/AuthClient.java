// Stand-in for the Huawei Wear Engine SDK's AuthClient (com.huawei.wearengine.auth): every permission is granted.
package com.huawei.wearengine.auth;

import com.huawei.hmf.tasks.Task;

/**
 * Checks report granted; a request grants all the permissions asked for.
 */
public class AuthClient {

    public Task<Boolean> checkPermission(Permission permission) {
        return new Task<>(true);
    }

    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        Task<Void> task = new Task<>(null);
        task.addOnSuccessListener(aVoid -> callback.onOk(permissions));
        return task;
    }
}
