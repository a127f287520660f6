/*
 * Turns chart x positions into day labels. Position max - 1 is the end date, and each lower
 * position is one day earlier. Labels are weekday names from RingStringUtils, replaced by fixed
 * text when DateUtil.daySper returns 1 or 0.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.RingStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Function: 统计视图X坐标轴
 */

public class XAxisValueFormatter extends ValueFormatter {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date mEndDate;
    InfoModel mUserInfo;
    Context mContext;
    private Database mDatabase;
    final long DAY_TIME = 24 * 60 * 60 * 1000;
    int max;


    public XAxisValueFormatter(Context context, Date date, int count) {
        mEndDate = date;
        mDatabase = Database.getInstance(context);
        mUserInfo = mDatabase.getUserInfo();
        mContext = context;
        // This changes the caller's own Date object, setting it to hour 12 of the same day.
        mEndDate.setHours(12);
        max = count;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        Date tipDate = new Date();
        LogUtils.d("日期 = " + value);
        // The offset is max - value - 1 days of 86,400,000 ms each, with the float position
        // truncated first; with max 7, position 4 lands 2 days before the end date.
        tipDate.setTime(mEndDate.getTime() - (max - (int) value - 1) * DAY_TIME);
        String content = RingStringUtils.getDayOfWeek(mContext, tipDate);
        int sper = DateUtil.daySper(tipDate);
        if (sper == 1) {
            content = "昨天";
        } else if (sper == 0) {
            content = "今日";
        }
        return content;
    }
}
