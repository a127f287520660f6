package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.activity.DrinkApplication;
import com.valbevio.drinkwater.activity.DrinkLiveActivity;
import com.valbevio.drinkwater.activity.VipBuyDialogActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * App-wide helpers: user state, VIP prompt, chat day key, head image cache, reminder sync.
 */
public class Tools {

    /**
     * Returns true with a probability of percent %.
     */
    public static boolean doProbability(float percent) {
        return Math.random() * 100 < percent;
    }

    public static boolean isVip(Context context) {
        return InfoModel.getUser(context).isVip();
    }

    public static boolean hasLogin(Context context) {
        return !TextUtils.isEmpty(InfoModel.getUser(context).getUserId());
    }

    /**
     * The DataShare key of today's chat count.
     */
    public static String getChatTodayKey() {
        return "chat_today_" + DateUtil.date2Str(new Date(), "yyyy-MM-dd");
    }

    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Opens the VIP prompt with desc telling which function needs VIP.
     */
    public static void showVipDialog(Context context, String desc) {
        Intent intent = new Intent(context, VipBuyDialogActivity.class);
        intent.putExtra(VipBuyDialogActivity.INTENT_DESC, desc);
        context.startActivity(intent);
    }

    public static void startLiveActivity(Context context) {
        Intent intent = new Intent(context, DrinkLiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void stopLiveActivity() {
        if (DrinkLiveActivity.instance != null) {
            DrinkLiveActivity.instance.finish();
        }
    }

    /**
     * Sends the times of the open reminders to the server, for a signed-in user.
     */
    public static void postClock(Context context) {
        List<String> clockList = new ArrayList<>();
        for (RemindModel clock : Database.getInstance(context).getAllClocks()) {
            if (clock.isOpen) {
                clockList.add(clock.time);
            }
        }
        sendClock(context, clockList);
    }

    /**
     * Clears the reminders kept by the server, for a signed-in user.
     */
    public static void clearClock(Context context) {
        sendClock(context, new ArrayList<>());
    }

    private static void sendClock(Context context, List<String> clockList) {
        InfoModel user = InfoModel.getUser(context);
        if (TextUtils.isEmpty(user.getUserId())) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", user.getUserId());
        map.put("clockList", clockList);
        HttpManager.requestJson(context, Constants.POST_CLOCK, map, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("postClock failed : " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("postClock : " + response.body().string());
            }
        });
    }

    /**
     * A user still on a default head image gets the default that matches the sex.
     */
    public static void adjustUserHeadImage(InfoModel user) {
        if (TextUtils.isEmpty(user.headImg)
                || Constants.DEFAULT_MAN_IMAGE.equals(user.headImg)
                || Constants.DEFAULT_WOMAN_IMAGE.equals(user.headImg)) {
            user.headImg = user.getSex() == Constants.SEX_WOMAN ? Constants.DEFAULT_WOMAN_IMAGE : Constants.DEFAULT_MAN_IMAGE;
        }
    }

    /**
     * Puts the user's head image and chat head image into AlkLruCache under their paths: an http
     * URL is downloaded, a path starting with "/" is a local file, anything else is an asset.
     * Images already cached are loaded again only when force is true.
     */
    public static void cahceHeadImage(InfoModel user, boolean force) {
        cacheImage(user.getHeadImg(), force);
        cacheImage(user.getChartHeadImg(), force);
    }

    private static void cacheImage(String path, boolean force) {
        if (TextUtils.isEmpty(path) || (!force && AlkLruCache.get(path) != null)) {
            return;
        }
        if (path.startsWith("http")) {
            HttpManager.cachedBitmap(path);
        } else if (path.startsWith("/")) {
            AlkLruCache.put(path, BitmapFactory.decodeFile(path));
        } else {
            AlkLruCache.put(path, BitmapUtils.getBmpFromAssets(DrinkApplication.shareApplication(), path));
        }
    }
}
