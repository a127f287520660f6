package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.Intent;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.ChartModel;
import com.valbevio.drinkwater.model.InfoModel;

import java.util.Date;

/**
 * Adds messages of the chat buddy to the user's chat.
 */
public class ChatUtils {

    /**
     * The day's drinking target has been reached.
     */
    public static final int TYPE_MSG_COMPLETE = 0;

    /**
     * Stores a message of the chat buddy of the given type, as ChatActivity reads it, and tells an
     * open chat to reload.
     */
    public static void addMsg(int type, Context context) {
        InfoModel user = InfoModel.getUser(context);
        ChartModel model = new ChartModel();
        model.setTalkingUserId(Constants.ROBOT_USER_ID);
        model.setCreateUserId(user.getUserId());
        model.setContent(getMsg(type));
        model.setHeadImg(user.getChartHeadImg());
        model.setDate(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss:SSS"));
        model.setId((int) Database.getInstance(context).insertChart(model));
        context.sendBroadcast(new Intent(Constants.BROADCAST_CHANGE_CONTENT_CHAT));
    }

    private static String getMsg(int type) {
        switch (type) {
            case TYPE_MSG_COMPLETE:
                return "太棒了，今天的喝水目标已经完成啦，继续保持哦~";
        }
        return "";
    }
}
