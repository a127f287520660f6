package com.valbevio.drinkwater.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;

/**
 * Opens MIUI's battery saver page for this app; where it is missing, the app details page.
 */
public class SavePowerUtils {

    public static void goToSavePower(Activity context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
            intent.putExtra("package_name", context.getPackageName());
            intent.putExtra("package_label", context.getString(R.string.app_name));
            context.startActivity(intent);
        } catch (Exception e) {
            SystemUtils.goToAppDetain(context);
        }
    }
}
