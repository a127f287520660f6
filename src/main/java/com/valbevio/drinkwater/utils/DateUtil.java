package com.valbevio.drinkwater.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting, parsing and differences, on SimpleDateFormat.
 */
public class DateUtil {

    private static final long DAY_TIME = 24 * 60 * 60 * 1000L;

    public static String date2Str(Date date) {
        return date2Str(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Formats the day that lies offset days from date, e.g. -7 for a week before.
     */
    public static String date2Str(Date date, int offset, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, offset);
        return date2Str(calendar.getTime(), format);
    }

    /**
     * Returns null when str does not match format.
     */
    public static Date str2Date(String str, String format) {
        try {
            return new SimpleDateFormat(format).parse(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date toDate(String str, String format) {
        return str2Date(str, format);
    }

    public static String formatDatetime(Date date, String format) {
        return date2Str(date, format);
    }

    public static Date parseDatetime(String str, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(str);
    }

    /**
     * The "yyyy-MM-dd HH:mm" form the reminders store their next time in.
     */
    public static String formatTime(Date date) {
        return date2Str(date, "yyyy-MM-dd HH:mm");
    }

    public static boolean sameDay(Date date1, Date date2) {
        return date1.getYear() == date2.getYear()
                && date1.getMonth() == date2.getMonth()
                && date1.getDate() == date2.getDate();
    }

    /**
     * Seconds between the two dates, whichever comes first.
     */
    public static int secondSper(Date start, Date end) {
        return (int) (Math.abs(end.getTime() - start.getTime()) / 1000);
    }

    /**
     * Calendar days from date to today: 0 today, 1 yesterday.
     */
    public static int daySper(Date date) {
        return (int) Math.round((dayStart(new Date()) - dayStart(date)) * 1.0 / DAY_TIME);
    }

    /**
     * The time from start to end in hours and minutes, e.g. "2小时5分钟".
     */
    public static String timeBetween(Date start, Date end) {
        long minutes = (end.getTime() - start.getTime()) / (60 * 1000);
        long hours = minutes / 60;
        minutes = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分钟");
        return sb.toString();
    }

    /**
     * Chat-style time label: "HH:mm" today, "昨天 HH:mm" yesterday, the weekday within a week,
     * else the full date.
     */
    public static String convertTimeToWx(Context context, Date date) {
        int days = daySper(date);
        String time = date2Str(date, "HH:mm");
        if (days == 0) {
            return time;
        } else if (days == 1) {
            return "昨天 " + time;
        } else if (days > 1 && days < 7) {
            return RingStringUtils.getDayOfWeek(context, date) + " " + time;
        }
        return date2Str(date, "yyyy年MM月dd日 ") + time;
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
