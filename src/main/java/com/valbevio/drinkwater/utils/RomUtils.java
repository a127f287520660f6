package com.valbevio.drinkwater.utils;

import android.os.Build;

/**
 * Tells the phone maker's system (ROM) from the build's manufacturer and brand.
 */
public class RomUtils {

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_OTHER = "OTHER";

    public static String getName() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return ROM_MIUI;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM_EMUI;
        } else if (maker.contains("oppo")) {
            return ROM_OPPO;
        }
        return ROM_OTHER;
    }

    public static boolean isMiui() {
        return ROM_MIUI.equals(getName());
    }

    public static boolean isEmui() {
        return ROM_EMUI.equals(getName());
    }

    public static boolean isOppo() {
        return ROM_OPPO.equals(getName());
    }
}
