/*
 * Routes watch sync, command and app-pull calls to one of three vendor helpers, chosen by the
 * stored watch type. init must run first: it loads "watch_type" from DataShare, resets any value
 * outside 0 to 2 back to 0 and saves it, and in the main process initializes all three helpers.
 * Each public method returns at once when privacy consent is missing. Without consent, init also
 * skips loading, so WATCH_TYPE keeps its default of 2.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;

import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.activity.DrinkApplication;
import com.valbevio.drinkwater.database.DataShare;

public class WatchUtils {
    /**
     * Selects the backend: 0 goes to HuaWeiWatchUtils, 1 to HonorWatchUtils and 2 to
     * XiaomiWatchUtils.
     */
    public static int WATCH_TYPE = 2;

    public static void init(Context context) {
        if (!hasPrivacyConsent()) {
            return;
        }
        LogUtils.d("WatchUtils init => " + SystemUtils.isMainProcess(context));
        WATCH_TYPE = DataShare.getValue("watch_type", 0);
        // An out-of-range stored value, for example 5, becomes 0 and is written back, so the next
        // launch reads a valid type.
        if (WATCH_TYPE != 0 && WATCH_TYPE != 1 && WATCH_TYPE != 2) {
            WATCH_TYPE = 0;
            DataShare.putValue("watch_type", WATCH_TYPE);
        }
        // Only the main process initializes the vendor helpers; other processes just load
        // WATCH_TYPE.
        if (SystemUtils.isMainProcess(context)) {
            HuaWeiWatchUtils.init(context);
            XiaomiWatchUtils.init(context);
            HonorWatchUtils.init(context);
        }

    }

    public static void startDataSync(Context context, OnConnectedListener connectedListener, boolean isConnectForSendMsg) {

        // Passes checkInstall as false.
        startDataSync(context, connectedListener, isConnectForSendMsg, false);
    }

    public static void startDataSync(Context context, OnConnectedListener connectedListener, boolean isConnectForSendMsg, boolean checkInstall) {
        if (!hasPrivacyConsent()) {
            return;
        }
        if (WATCH_TYPE == 0) {

            HuaWeiWatchUtils.startDataSync(context, connectedListener, isConnectForSendMsg,checkInstall);
        } else if (WATCH_TYPE == 2) {
            XiaomiWatchUtils.startDataSync(context, connectedListener, isConnectForSendMsg, checkInstall, null);
        } else if (WATCH_TYPE == 1) {
            HonorWatchUtils.startDataSync(context, connectedListener, isConnectForSendMsg, checkInstall, null);
        }
    }

    public static void sendOrder(Context context, ORDER order) {
        if (!hasPrivacyConsent()) {
            return;
        }
        LogUtils.d("sendOrder => " + WATCH_TYPE);


        if (WATCH_TYPE == 0) {
            HuaWeiWatchUtils.sendOrder(context, order);
        } else if (WATCH_TYPE == 2) {
            XiaomiWatchUtils.sendOrder(context, order);
        } else if (WATCH_TYPE == 1) {
            HonorWatchUtils.sendOrder(context, order);
        }
    }


    public static void pullApp() {
        if (!hasPrivacyConsent()) {
            return;
        }
        // Only type 2 (XiaomiWatchUtils) has a pull action; types 0 and 1 do nothing here.
        if (WATCH_TYPE == 2) {
            XiaomiWatchUtils.pullApp();
        }
    }

    private static boolean hasPrivacyConsent() {
        DrinkApplication app = DrinkApplication.shareApplication();
        // Reports no consent while the application instance is not yet available.
        return app != null && Analytics.hasPrivacyConsent(app);
    }

    public interface OnConnectedListener {

        void onCheckDev(boolean isConnect, String err);

        void onCheckApp(boolean isInstall);

        void onSendMsg(boolean result);
    }

    /**
     * Each command carries a display string in value, alongside its enum name.
     */
    public enum ORDER {
        ALARM("Alarm"),
        SYNC("Sync"),
        SEND("Send");

        public String value;

        ORDER(String value) {
            this.value = value;
        }
    }
}
