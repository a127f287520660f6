/*
 * Records one drink for the current user. It reads today's DayModel from Database and refuses with
 * a toast once the day's total already reaches 1.5 times the target; otherwise it stores a
 * HistoryModel, adds the bottle's count and volume to the day, and saves it. Each recorded drink
 * then plays a sound, posts through HttpManager, starts a watch sync, updates the chat allowance
 * in DataShare, broadcasts the record as an add_history intent, calls the callback and refreshes
 * the widget. Both recording methods are static synchronized, so concurrent drinks run one at a
 * time on the class lock.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;

import java.util.Date;

public class DrinkUtils {
    /**
     * Main-thread handler, so the over-limit toast can be shown from whatever thread calls drink.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Records one drink with the currently selected bottle and volume.
     *
     * @param context  Context
     * @param callback called with the saved record, may be null
     * @param text     source text stored with the record
     */
    public static synchronized void drink(final Context context, DrinkCallback callback, String text) {
        InfoModel infoModel = InfoModel.getUser(context);
        Database database = Database.getInstance(context);
        DayModel dayModel = database.getTodayModel(infoModel.getUserId());
        LogUtils.d("watchUtils drinkStart " + dayModel.getTotalVolume());
        // The limit is checked before this drink is added, so one drink can carry the total past
        // it; e.g. a target of 2000 gives a limit of 3000, and a total of 2900 still accepts
        // another drink.
        if (dayModel.getTotalVolume() >= infoModel.target * 1.5f) {
            handler.post(() -> ToastUtils.showToast(context, "\u8fc7\u91cf\u996e\u6c34\u4e0d\u5229\u4e8e\u8eab\u4f53\u5065\u5eb7\u54e6^ ^"));
            return;
        }
        // The bottle index selects which key in Constants.KEY_BOTTLE_VOLUME_INDEX holds the chosen
        // volume index, so it must lie within that array.
        int bottleIndex = DataShare.getValue("bottle_type_index");
        int volumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottleIndex]);
        HistoryModel historyModel = new HistoryModel();
        historyModel.type = bottleIndex;
        historyModel.volumeIndex = volumeIndex;
        historyModel.date = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        historyModel.time = DateUtil.date2Str(new Date(), "HH:mm:ss");
        historyModel.text = text;
        historyModel.userId = infoModel.getUserId();
        // The id returned by the insert is kept on the record, so the broadcast and the callback
        // carry the stored row id.
        historyModel.id = (int) database.insertHistory(historyModel);
        dayModel.addCount(bottleIndex, 1);
        dayModel.addVolume(bottleIndex, Constants.getVolumeByBottleAndIndex(bottleIndex, volumeIndex));
        database.updateDayModel(dayModel);
        Analytics.logEvent(context, "clickNotification");

        SoundPlayUtils.playMusic(SoundPlayUtils.DRINK_VOICE);
        MediaUtils.release();
        HttpManager.postDrink(context);
        LogUtils.d("dinkUtils isdialog1 " + Constants.ISDIALOGSHOWING);
        WatchUtils.startDataSync(context, null, false);
        // 每累计500有效饮水量增加一次聊天，每天最多3次
        int chatNum = DataShare.getValue("CHAT_NUM");
        int effectVolume = Constants.getEffectVolume(bottleIndex, volumeIndex);
        int nextChatVolume = DataShare.getValue("NEXT_CHAT_VOLUME");
        // needVolume is what is still missing to reach 500. With 300 stored and an effective
        // volume of 250, 250 > 200, so CHAT_NUM rises by one and 50 carries over; with 150 the
        // stored value becomes 450. A drink exactly equal to needVolume stores 500, so the next
        // positive drink takes the chat branch.
        int needVolume = 500 - nextChatVolume;
        if (effectVolume > needVolume) {
            int chat_today = DataShare.getValue(Tools.getChatTodayKey());
            // Once either the day's chat count or CHAT_NUM reaches 3, neither key changes, so the
            // stored accumulated volume stays where it was.
            if (chat_today < 3 && chatNum < 3) {
                DataShare.putValue("CHAT_NUM", chatNum + 1);
                DataShare.putValue("NEXT_CHAT_VOLUME", effectVolume - needVolume);
            }
        } else {
            DataShare.putValue("NEXT_CHAT_VOLUME", nextChatVolume + effectVolume);
        }
        // Checked after this drink is added, so every drink that leaves the total at or above the
        // target adds another completion message.
        if (dayModel.getTotalVolume() >= infoModel.target) {
            ChatUtils.addMsg(ChatUtils.TYPE_MSG_COMPLETE, context);
        }

        LogUtils.d("dinkUtils isdialog2 " + Constants.ISDIALOGSHOWING);
        // Receivers of add_history get the whole record as the data extra, so HistoryModel must be
        // Serializable or Parcelable.
        Intent localIntent = new Intent("add_history");
        localIntent.putExtra("data", historyModel);
        context.sendBroadcast(localIntent);
        LogUtils.d("dinkUtils isdialog3 " + Constants.ISDIALOGSHOWING);

        try {
            // Blocks the calling thread for 100 ms while still holding the class lock; an
            // interruption is ignored.
            Thread.sleep(100);
        } catch (Exception e) {
        }
        if (callback != null) {
            callback.onFinish(historyModel);
        }
        // The widget is refreshed only while DrinkWidgetProvider holds a static instance.
        if (DrinkWidgetProvider.instance != null) {
            DrinkWidgetProvider.instance.notify(context);
        }
        LogUtils.d("watchUtils drinkend " + System.currentTimeMillis());
    }

    /**
     * Records one drink with the given bottle and volume index.
     *
     * @param context  Context
     * @param callback called with the saved record, may be null
     * @param text     source text stored with the record
     */
    public static synchronized void drinkByBottleAndIndex(final Context context, DrinkCallback callback, String text, int bottle, int index) {
        LogUtils.d("watchUtils drinkStart " + System.currentTimeMillis());
        InfoModel infoModel = InfoModel.getUser(context);
        Database database = Database.getInstance(context);
        DayModel dayModel = database.getTodayModel(infoModel.getUserId());
        // Same over-limit check and side effects as drink, but the bottle and volume index come
        // from the arguments instead of DataShare.
        if (dayModel.getTotalVolume() >= infoModel.target * 1.5f) {
            handler.post(() -> ToastUtils.showToast(context, "\u8fc7\u91cf\u996e\u6c34\u4e0d\u5229\u4e8e\u8eab\u4f53\u5065\u5eb7\u54e6^ ^"));
            return;
        }
        HistoryModel historyModel = new HistoryModel();
        historyModel.type = bottle;
        historyModel.volumeIndex = index;
        historyModel.date = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        historyModel.time = DateUtil.date2Str(new Date(), "HH:mm:ss");
        historyModel.text = text;
        historyModel.userId = infoModel.getUserId();
        historyModel.id = (int) database.insertHistory(historyModel);
        dayModel.addCount(bottle, 1);
        dayModel.addVolume(bottle, Constants.getVolumeByBottleAndIndex(bottle, index));
        database.updateDayModel(dayModel);
        Analytics.logEvent(context, "clickNotification");
        SoundPlayUtils.playMusic(SoundPlayUtils.DRINK_VOICE);
        MediaUtils.release();
        HttpManager.postDrink(context);
        WatchUtils.startDataSync(context, null, false);

        // 每累计500有效饮水量增加一次聊天，每天最多3次
        int chatNum = DataShare.getValue("CHAT_NUM");
        int effectVolume = Constants.getEffectVolume(bottle, index);
        int nextChatVolume = DataShare.getValue("NEXT_CHAT_VOLUME");
        int needVolume = 500 - nextChatVolume;
        if (effectVolume > needVolume) {
            int chat_today = DataShare.getValue(Tools.getChatTodayKey());
            if (chat_today < 3 && chatNum < 3) {
                DataShare.putValue("CHAT_NUM", chatNum + 1);
                DataShare.putValue("NEXT_CHAT_VOLUME", effectVolume - needVolume);
            }
        } else {
            DataShare.putValue("NEXT_CHAT_VOLUME", nextChatVolume + effectVolume);
        }
        if (dayModel.getTotalVolume() >= infoModel.target) {
            ChatUtils.addMsg(ChatUtils.TYPE_MSG_COMPLETE, context);
        }

        LogUtils.d("dinkUtils isdialog2 " + Constants.ISDIALOGSHOWING);
        Intent localIntent = new Intent("add_history");
        localIntent.putExtra("data", historyModel);
        context.sendBroadcast(localIntent);
        LogUtils.d("dinkUtils isdialog3 " + Constants.ISDIALOGSHOWING);

        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        if (callback != null) {
            callback.onFinish(historyModel);
        }
        if (DrinkWidgetProvider.instance != null) {
            DrinkWidgetProvider.instance.notify(context);
        }
        LogUtils.d("watchUtils drinkend " + System.currentTimeMillis());
    }

    /**
     * Records one drink from the app with the currently selected bottle and volume.
     *
     * @param context  Context
     * @param callback called with the saved record, may be null
     */
    public static synchronized void drink(Context context, DrinkCallback callback) {
        // Drinks started from the app are stored with the text fromApp.
        drink(context, callback, "fromApp");
    }

    /**
     * Receives the stored HistoryModel on the thread that called drink, after the broadcast has
     * been sent.
     */
    public interface DrinkCallback {
        void onFinish(HistoryModel historyModel);
    }
}
