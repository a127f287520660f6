package com.valbevio.drinkwater.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app's details, where its permissions are set.
 */
public class AppDetailJumper {

    /**
     * Opens the page, then runs next (e.g. to show a guide over it).
     */
    public static void jumpPermissionPage(Activity activity, Runnable next) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        next.run();
    }
}
