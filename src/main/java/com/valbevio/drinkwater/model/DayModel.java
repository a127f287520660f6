package com.valbevio.drinkwater.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.utils.DateUtil;

import java.util.Date;

/**
 * One day's drink totals. volume and count hold one value per bottle type, comma separated in
 * bottle order, e.g. "150,0,100,...". action: 0 synced, 1 modified.
 */
public class DayModel {

    private static final String SEPARATOR = ",";

    public int id = -1;
    public String volume;
    public String count;
    public String date = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
    public String userId;
    public int action;

    /**
     * Pads volume and count to one value per bottle type; rows written before the count column
     * existed come with a null count.
     */
    public void adjust() {
        volume = join(split(volume));
        count = join(split(count));
    }

    public int getTotalVolume() {
        int total = 0;
        for (int value : split(volume)) {
            total += value;
        }
        return total;
    }

    public int getTotalCount() {
        int total = 0;
        for (int value : split(count)) {
            total += value;
        }
        return total;
    }

    public int getVolumeByType(int bottle) {
        return split(volume)[bottle];
    }

    public void addCount(int bottle, int n) {
        int[] values = split(count);
        values[bottle] += n;
        count = join(values);
        action = 1;
    }

    public void subCount(int bottle, int n) {
        addCount(bottle, -n);
    }

    public void addVolume(int bottle, int ml) {
        int[] values = split(volume);
        values[bottle] += ml;
        volume = join(values);
        action = 1;
    }

    public void subVolume(int bottle, int ml) {
        addVolume(bottle, -ml);
    }

    /**
     * Counts the drink into this day when the record is of the same day. Returns whether it did.
     */
    public boolean updateCountFrom3To4(HistoryModel history) {
        if (date == null || !date.equals(history.date)) {
            return false;
        }
        addCount(history.type, 1);
        return true;
    }

    public String getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    private static int[] split(String str) {
        int[] values = new int[Constants.getBottleTotal()];
        if (TextUtils.isEmpty(str)) {
            return values;
        }
        String[] items = str.split(SEPARATOR);
        for (int i = 0; i < items.length && i < values.length; i++) {
            String item = items[i].trim();
            if (!item.isEmpty()) {
                values[i] = Integer.parseInt(item);
            }
        }
        return values;
    }

    private static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
