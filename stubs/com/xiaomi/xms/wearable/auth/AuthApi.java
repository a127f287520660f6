// Stand-in for the Xiaomi wearable SDK's AuthApi (com.xiaomi.xms.wearable.auth): every permission is granted.
package com.xiaomi.xms.wearable.auth;

import com.xiaomi.xms.wearable.tasks.Task;

import java.util.Arrays;

/**
 * Checks report granted; a request grants all the permissions asked for.
 */
public class AuthApi {

    public Task<Boolean> checkPermission(String nodeId, Permission permission) {
        return new Task<>(true);
    }

    public Task<boolean[]> checkPermissions(String nodeId, Permission[] permissions) {
        boolean[] granted = new boolean[permissions.length];
        Arrays.fill(granted, true);
        return new Task<>(granted);
    }

    public Task<Permission[]> requestPermission(String nodeId, Permission... permissions) {
        return new Task<>(permissions);
    }
}
