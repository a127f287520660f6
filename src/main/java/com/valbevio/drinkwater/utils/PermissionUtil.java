package com.valbevio.drinkwater.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtil {

    /**
     * Codes are echoed back in the permission result and the settings result. Each must differ
     * from the others so callers can tell them apart.
     */
    public static final int REQUEST_CODE_STORAGE = 1118208;
    public static final int REQUEST_CODE_0 = 2166785;
    public static final int REQUEST_CODE_1 = 2166786;
    public static final int REQUEST_CODE_2 = 2166787;

    private static final Set<String> sRequestedPermissions = new HashSet<>();

    /**
     * Runtime permissions exist only from API 23 (M). Below that, install-time grants are assumed.
     */
    private static boolean needCheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    public static boolean getExternalStoragePermissions(Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public static boolean getCameraPermissions(Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public static boolean getAudioPermissions(Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public static boolean getLocationPermissions(Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.ACCESS_COARSE_LOCATION);

    }


    public static boolean getContactsPermissions(Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.READ_CONTACTS);

    }

    public static boolean getSendSMSPermissions(Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.SEND_SMS);

    }

    public static boolean getCallPhonePermissions(Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.CALL_PHONE);

    }

    /**
     * Returns the permissions not yet granted. Returns null below M or when all are granted, never
     * an empty list.
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permission) {
        if (!needCheckPermission()) {
            return null;
        }
        List<String> requestPermissions = new ArrayList<>();
        for (String permiss : permission) {
            if (ContextCompat.checkSelfPermission(activity, permiss) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permiss);
            }
        }

        if (!requestPermissions.isEmpty()) {
            return requestPermissions;
        }
        return null;
    }

    /**
     * True when every listed permission is granted, and always true below M. An empty list also
     * returns true.
     */
    public static boolean hasPermissons(Activity activity, String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        for (String perm : permissions)
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }

    /**
     * True sends the caller to the app settings page instead of the system dialog. Below M, or
     * when nothing is denied, it is false.
     */
    public static boolean deniedRequestPermissonsAgain(Activity activity, String... permission) {

        if (!needCheckPermission()) {
            return false;
        }
        List<String> needRequestPermissions = getDeniedPermissions(activity, permission);
        if (needRequestPermissions == null) {
            return false;
        }
        for (String needPermission : needRequestPermissions) {
            if (ContextCompat.checkSelfPermission(activity, needPermission)
                    == PackageManager.PERMISSION_DENIED
                    && sRequestedPermissions.contains(needPermission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, needPermission)) {
                // 被拒绝
                return true;
            }
        }

        return false;
    }

    /**
     * The result comes back through onActivityResult with requestCode, not through
     * onRequestPermissionsResult.
     */
    public static void startApplicationDetailsSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True only when everything is already granted. False means a dialog or the settings page was
     * started, and the outcome arrives later under requestCode.
     */
    public static boolean requestPerssions(Activity activity, int requestCode, String... permission) {
        if (!needCheckPermission()) {
            return true;
        }
        if (!hasPermissons(activity, permission)) {
            if (deniedRequestPermissonsAgain(activity, permission)) {
                startApplicationDetailsSettings(activity, requestCode);
            } else {
                // Only the not-yet-granted permissions are asked for, so already granted ones are
                // not shown again.
                List<String> needRequestPermissions = getDeniedPermissions(activity, permission);
                if (needRequestPermissions != null) {
                    sRequestedPermissions.addAll(needRequestPermissions);
                    ActivityCompat.requestPermissions(activity,
                            needRequestPermissions.toArray(new String[needRequestPermissions.size()]),
                            requestCode);
                }
            }
            return false;

        } else {
            return true;
        }
    }

    public interface OnRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllOk);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDeny);
    }

    /**
     * permissions and grantResults are read pairwise and must be the same length. Empty arrays, as
     * from an interrupted request, trigger no callback.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, OnRequestPermissionsResultCallbacks mCallbacks) {

        List<String> permissionsGranted = new ArrayList<>();
        List<String> permissionsDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionsGranted.add(perm);
            } else {
                permissionsDenied.add(perm);
            }
        }

        // Each callback fires only if its list is non-empty. isAllOk means nothing was denied;
        // isAllDeny means nothing was granted.
        if (mCallbacks != null) {
            if (!permissionsGranted.isEmpty()) {
                mCallbacks.onPermissionsGranted(requestCode, permissionsGranted, permissionsDenied.isEmpty());
            }

            if (!permissionsDenied.isEmpty()) {
                mCallbacks.onPermissionsDenied(requestCode, permissionsDenied, permissionsGranted.isEmpty());
            }
        }


    }

}
