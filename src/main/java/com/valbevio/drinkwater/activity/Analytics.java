/*
 * Sends analytics events through the Umeng SDK only while a stored privacy consent is present.
 * Consent lives in DataShare: "AGREE_PERMISSION" holds agreement and privacy_choice_confirmed
 * records that the user answered at all. init starts the SDK once consent exists, and every
 * tracking method checks both the consent flag and sInitialized, so a later rejection stops
 * tracking without resetting the SDK. sResumedActivities pairs onResume with onPause, so each
 * activity is reported at most once per resume.
 */
package com.valbevio.drinkwater.activity;

import android.app.Activity;
import android.content.Context;

import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

public class Analytics {
    private static final String KEY_PRIVACY_CHOICE_CONFIRMED = "privacy_choice_confirmed";

    private static boolean sInitialized = false;
    /**
     * A set backed by a WeakHashMap does not keep finished activities alive; access is
     * synchronized on the set because WeakHashMap is not thread-safe.
     */
    private static final Set<Activity> sResumedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final String EVENT_SYNCDATA = "syncdata";
    public static final String EVENT_ADD_NOTE = "addNote";
    public static final String EVENT_GET_CASH = "getcash";
    public static final String EVENT_CLICK_PERMISSON = "showPermission";
    public static final String EVENT_CLICK_DRINK = "clickMainButton";
    public static final String EVENT_KNOWLEAGE = "knowleage";

    public static final String EVENT_TEST_WATER = "testWater";
    public static final String EVENT_LOGIN_SUCCESS = "loginSuccess";

    public static final String EVENT_JUMP_TO_LINK = "jump_to_link";

    public static final String EVENT_CLICK_NOTIFICATION = "clickNotification";
    public static final String EVENT_CLICK_SHARE = "shareApp";
    public static final String EVENT_CLICK_CHANGE_BOTTLE = "changeBottle";
    public static final String EVENT_PAY_VIP = "payVip";
    public static final String EVENT_HUATI = "clickhuati";
    public static final String EVENT_CLICKPOPUP = "clickPopup";
    public static final String EVENT_CLICKPOPUPDRINK = "clickPopupDrink";
    public static final String EVENT_WATERVEDIO = "watchVedio";

    public static final String EVENT_HUAFEI = "huafei";
    public static final String EVENT_NOVEL = "novel";
    public static final String EVENT_SIGN_AD = "sign";

    public static final String EVENT_TTA_TASK_FULL_REQUEST = "tta_task_full_request";
    public static final String EVENT_TTA_TASK_FULL_REQUEST_SUCCESS = "tta_task_full_success";
    public static final String EVENT_TTA_TASK_FULL = "tta_task_full";

    public static final String EVENT_TTA_TASK_FULL_VEDIO_REQUEST = "tta_task_full_vedio_request";
    public static final String EVENT_TTA_TASK_FULL_VEDIO_REQUEST_SUCCESS = "tta_task_full_vedio_success";
    public static final String EVENT_TTA_TASK_FULL_VEDIO = "tta_task_full_vedio";

    public static final String EVENT_TTA_TASK_REWARD_VEDIO_REQUEST = "tta_task_reward_vedio_request";
    public static final String EVENT_TTA_TASK_REWARD_VEDIO_REQUEST_SUCCESS = "tta_task_reward_vedio_success";
    public static final String EVENT_TTA_TASK_REWARD_VEDIO = "tta_task_reward_vedio";

    public static boolean hasPrivacyConsent(Context context) {
        // The context argument is not used; consent is read from DataShare alone, which is why
        // onPageStart can pass null.
        return DataShare.getValue("AGREE_PERMISSION", 0) == 1;
    }

    public static boolean hasMadePrivacyChoice(Context context) {
        // When the confirmed key is absent, the result falls back to the consent flag, so a stored
        // agreement alone counts as a choice already made.
        int defaultValue = hasPrivacyConsent(context) ? 1 : 0;
        return DataShare.getValue(KEY_PRIVACY_CHOICE_CONFIRMED, defaultValue) == 1;
    }

    public static void acceptPrivacyConsent(Context context) {
        DataShare.putValue(KEY_PRIVACY_CHOICE_CONFIRMED, 1);
        DataShare.putValue("AGREE_PERMISSION", 1);
    }

    /**
     * Marks the choice as made. sInitialized stays true in this process, but every method
     * re-checks consent.
     */
    public static void rejectPrivacyConsent(Context context) {
        DataShare.putValue(KEY_PRIVACY_CHOICE_CONFIRMED, 1);
        DataShare.putValue("AGREE_PERMISSION", 0);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void init(Context context) {
        // A call made before consent, or a repeat call, returns without touching the SDK.
        if (!hasPrivacyConsent(context) || sInitialized) {
            return;
        }
        LogUtils.d("initSdk UM");
        UMConfigure.setLogEnabled(true);

        UMConfigure.init(context,"YOUR_UMENG_APP_KEY"
                ,SystemUtils.getMarket(context) //渠道号
                ,UMConfigure.DEVICE_TYPE_PHONE
                ,"YOUR_UMENG_PUSH_SECRET");
        sInitialized = true;
    }

    public static void onResume(Activity activity) {
        if (!hasPrivacyConsent(activity) || !sInitialized) {
            return;
        }
        synchronized (sResumedActivities) {
            // add returns false when the activity is already in the set, so a second onResume
            // without an onPause is not reported.
            if (!sResumedActivities.add(activity)) {
                return;
            }
        }
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        boolean shouldPause;
        synchronized (sResumedActivities) {
            // The activity is removed before consent is checked, so the set is cleared even if
            // consent was withdrawn while the activity was resumed.
            shouldPause = sResumedActivities.remove(activity);
        }
        if (!shouldPause || !hasPrivacyConsent(activity) || !sInitialized) {
            return;
        }
        MobclickAgent.onPause(activity);
    }

    public static void onPageStart(String pageName) {
        if (!hasPrivacyConsent(null) || !sInitialized) {
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }

    public static void logEvent(Context context, String event) {
        if (!hasPrivacyConsent(context) || !sInitialized) {
            return;
        }
        // Each event carries a "时间" attribute with the current date in yyyy-MM-dd form, formatted
        // by a new formatter on every call.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        HashMap<String, String> map = new HashMap<>();
        map.put("时间", sdf1.format(new Date()));
        MobclickAgent.onEvent(context, event, map);
    }
}
