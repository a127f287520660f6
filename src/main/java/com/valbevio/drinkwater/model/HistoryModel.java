package com.valbevio.drinkwater.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One drink record: bottle type, volume index, day ("yyyy-MM-dd") and time ("HH:mm:ss").
 */
public class HistoryModel implements Serializable {

    public int id;
    public String text;
    public String time;
    public int type;
    public String date;
    public String userId;
    public int volumeIndex;
    public int volume;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
