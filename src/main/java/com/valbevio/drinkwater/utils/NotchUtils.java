package com.valbevio.drinkwater.utils;

import android.content.Context;

import java.lang.reflect.Method;

/***************************
 * @功能 各种手机机型刘海屏适配工具类.
 */


public class NotchUtils {

    /**
     * Flag passed to FtFeature.isFeatureSupport to ask about a notch.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;    // 是否有凹槽
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;  // 是否有圆角

    /**
     * 判断是否是华为刘海屏
     */
    public static boolean hasNotchHuaWei(Context context) {
        // Any failure, including the class being absent on other devices, leaves the result false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {

        }
        return ret;
    }

    /**
     * 判断oppo是否有刘海屏
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断vivo是否有刘海屏
     */
    public static boolean hasNotchInScreenAtVoio(Context context) {
        // Missing class, missing method or a failed call all mean "no notch".
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (Throwable e) {

        }
        return ret;
    }

    /**
     * app内使用，统一判断刘海屏，统一适配！
     */
    public static boolean hasNotch(Context context) {
        // The Oppo check needs no reflection and runs first. Evaluation stops at the first vendor
        // that reports a notch.
        return hasNotchInOppo(context) || hasNotchInScreenAtVoio(context) || hasNotchHuaWei(context);
    }
}
