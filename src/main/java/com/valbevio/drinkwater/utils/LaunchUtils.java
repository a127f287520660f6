/*
 * Opens a manufacturer's auto-start settings screen for the app. getSettingIntent picks an
 * explicit component for two known manufacturers, or the app-details screen for any other.
 * enterWhiteListSetting falls back to SystemUtils.goToAppDetain when starting that intent throws.
 */
package com.valbevio.drinkwater.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class LaunchUtils {
    public static void goToLuanch(Activity context) {
        enterWhiteListSetting(context);
    }


    /**
     * 打开厂商的自启动设置页，失败时打开应用详情页
     */
    public static void enterWhiteListSetting(Activity context) {
        try {
            context.startActivity(getSettingIntent(context));
        } catch (Exception e) {
            SystemUtils.goToAppDetain(context);
            LogUtils.d("enterWhiteListSetting : " + e.getMessage() + "  " + e.getCause());
        }
    }


    private static Intent getSettingIntent(Context activity) {
        String brand = Build.MANUFACTURER;
        Intent intent = new Intent();
        ComponentName componentName;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Build.MANUFACTURER is matched in lower case, so differences in case do not matter.
        switch (brand.toLowerCase()) {
            case "huawei":
                // If this component is missing on the device, startActivity throws and the
                // caller's catch opens the app-details screen instead.
                componentName = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                break;
            case "vivo":
                componentName = new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                break;
            default:
                // Any other brand opens the system app-details page for this package; the
                // component is cleared, so the system resolves the intent by its action.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                componentName = null;
                break;
        }
        intent.setComponent(componentName);
        return intent;
    }
}
