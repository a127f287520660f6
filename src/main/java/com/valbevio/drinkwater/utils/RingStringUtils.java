package com.valbevio.drinkwater.utils;

import android.content.Context;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.model.RemindModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RingStringUtils {

    public static String toString(Date date) {
        StringBuilder sb = new StringBuilder();
        // Date counts years from 1900 and months from 0. Fields are not zero-padded, so 9:07
        // prints as "9:7".
        sb.append(date.getYear() + 1900).append("-");
        sb.append(date.getMonth() + 1).append("-");
        sb.append(date.getDate()).append(" ");
        sb.append(date.getHours()).append(":");
        sb.append(date.getMinutes());
        return sb.toString();
    }

    public static String getDayOfWeek(Context context,Date date){
        // getDay is 0 for Sunday through 6 for Saturday.
        switch (date.getDay()){
            case 0:
               return context.getString(R.string.zhouri);
            case 1:
                return context.getString(R.string.zhouyi);
            case 2:
                return context.getString(R.string.zhouer);
            case 3:
                return context.getString(R.string.zhousan);
            case 4:
                return context.getString(R.string.zhousi);
            case 5:
                return context.getString(R.string.zhouwu);
            case 6:
                return context.getString(R.string.zhouliu);
        }
        return "";
    }

    /**
     * Returns "" for a closed reminder or a nextTime not in "yyyy-MM-dd HH:mm".
     */
    public static String getNextRingString(Context context, RemindModel bean){
        if (bean.isOpen == false){
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date nextDate = format.parse(bean.nextTime);
            Date now = new Date();
            long diff = nextDate.getTime() - now.getTime();
            int day = (int) (diff / (24 * 60 * 60 * 1000));
            // Example: a diff of 90,061,000 ms (1 day, 1 h, 1 min, 1 s) gives day 1, hours 1, min
            // 1. Seconds are dropped.
            int hourDiff = (int) (diff % (24 * 60 * 60 * 1000));
            int hours = hourDiff / (1 * 60 * 60 * 1000);
            int minDiff = (int) (diff % (60 * 60 * 1000));
            int min = minDiff / (1 * 60 * 1000);
            StringBuilder sb = new StringBuilder();
            if (day != 0){
                sb.append(day).append(context.getString(R.string.days));
            }
            if (hours != 0){
                sb.append(hours).append(context.getString(R.string.hours));
            }
            // A zero minute part is shown as 1 minute, so the text is never empty. Exactly 2 h
            // shows as 2 hours plus 1 minute.
            if (min != 0){
                sb.append(min).append(context.getString(R.string.minutes));
            }else {
                sb.append("1").append(context.getString(R.string.minutes));
            }

            return sb.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
