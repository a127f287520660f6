/*
 * Schedules drink reminders as exact alarms and posts the reminder notifications. init stores a
 * database handle and an empty map from reminder id to PendingIntent, then calls dealAllAlarm.
 * dealAllAlarm walks every stored reminder, fills in a default alarm ringtone, and moves a
 * past-due repeating reminder to its next daily time or switches off a one-shot one. It then
 * passes each open reminder to dealAlarm, which cancels the alarm held in the map for that id and
 * schedules a new one through sendAlarm on a background thread. sendNotification builds the
 * reminder notification with two action buttons, and calNextAlarmTime works out the next HH:mm
 * occurrence. init must run before any method that reads mAlarmMap or mDatabase, because those
 * static fields are only set there.
 */
package com.valbevio.drinkwater.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.DrinkApplication;
import com.valbevio.drinkwater.activity.LogoActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.reciver.AlarmReciver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmTools {
    /**
     * Ring type codes stored in RemindModel.ringType. When dealAllAlarm adds a ringtone, a
     * vibrate-only reminder becomes 3 and any other type becomes 1.
     */
    public static final int RING_TYPE_RING = 1;
    public static final int RING_TYPE_VIRB = 2;
    public static final int RING_TYPE_VIRB_AND_RING = 3;


    public static final int REPEAT_EVERYDAY = 1;//每天循环

    /**
     * One day is 86,400,000 ms, which fits in an int. calNextAlarmTime adds it to a long, so the
     * sum cannot overflow.
     */
    public static final int DAY_MILLIONS = 1000 * 60 * 60 * 24;
    /**
     * Maps a reminder id to the PendingIntent that sendAlarm last scheduled for it. Writes and
     * cancel lookups hold the class lock, because sendAlarm runs on its own thread.
     */
    private static HashMap<Integer, PendingIntent> mAlarmMap;
    private static Database mDatabase;
    public static int notification_id;

    public static void init(Context context) {
        mAlarmMap = new HashMap<>();
        mDatabase = Database.getInstance(context);

        dealAllAlarm(context);
    }

    /**
     * For each stored reminder, cancels only the alarm whose PendingIntent is still in mAlarmMap.
     * The reminder records themselves are not changed.
     */
    public static void cancelAllAlarm(Context context) {
        List<RemindModel> list = mDatabase.getAllClocks();

        for (RemindModel clock : list) {
            cancelAlarm(context, clock);
        }
    }

    public static void cancelAlarm(Context context, RemindModel clock) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        try {
            synchronized (AlarmTools.class) {
                // A reminder that was never scheduled gets null from the map. The catch keeps any
                // failure in cancel from stopping callers such as cancelAllAlarm, which go on to
                // the next reminder.
                alarmMgr.cancel(mAlarmMap.get(clock.id));
            }
        } catch (Exception e) {
            System.out
                    .println("cancelAlarm exception = " + clock.id + "  " + e.getMessage() + "  " + e.getCause());
        }
    }


    /**
     * 启动闹钟
     *
     * @param context
     */
    public static void dealAllAlarm(Context context) {
        LogUtils.d("dealAllAlarm : ");
        // Same pattern that is used to write nextTime below, so parse and format round-trip to the
        // minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Database database = Database.getInstance(context);
        // Master switch, default 1. When it is 0, nothing is scheduled here, and dealAlarm also
        // refuses to schedule.
        int mainswitch = DataShare.getValue("remindmain", 1);

        List<RemindModel> allClocks = database.getAllClocks();
        if (mainswitch == 0) {
            return;
        }

        // One try wraps the whole loop. A parse failure on any reminder's nextTime ends processing
        // for that reminder and every reminder after it, and none of them are scheduled.
        try {
            for (RemindModel clock : allClocks) {
                if (clock.isOpen) {
                    Date date = new Date();
                    // A reminder with no ring path is saved with the system default alarm
                    // ringtone, and its type is switched so the ring is used: 2 becomes 3,
                    // anything else becomes 1. If the device has no default alarm URI, the
                    // reminder is left as it is.
                    if(TextUtils.isEmpty(clock.ringPath)) {
                        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                        if(uri != null) {
                            clock.ringPath = uri.toString();
                            if(clock.ringType == RING_TYPE_VIRB) {
                                clock.ringType = RING_TYPE_VIRB_AND_RING;
                            }else {
                                clock.ringType = RING_TYPE_RING;
                            }
                            mDatabase.updateClcok(clock);
                        }
                    }


                    // Past-due case: if nextTime is 07:30 earlier today and it is now 08:00, a
                    // one-shot reminder is switched off and skipped. A repeating one gets nextTime
                    // recomputed to tomorrow's 07:30 before being scheduled.
                    if (date.after(format.parse(clock.nextTime))) {
                        if (!clock.isRepeat) {
                            clock.isOpen = false;
                            mDatabase.updateClcok(clock);
                            continue;
                        } else {
                            clock.nextTime = format.format(calNextAlarmTime(clock));
                            mDatabase.updateClcok(clock);
                        }
                    }
                    dealAlarm(context, clock);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while the master switch is off. Otherwise it cancels any recorded alarm for
     * this id first, then schedules on a new thread, so the alarm is set only after this method
     * returns.
     */
    public static void dealAlarm(Context context, RemindModel clock) {
        int mainswitch = DataShare.getValue("remindmain", 1);
        if (mainswitch == 1) {
            cancelAlarm(context, clock);
            new Thread(() -> sendAlarm(context, clock)).start();
        }
    }


    /**
     * 通过AlarmManager闹钟服务定时启动一个BroadcastReceiver
     */
    public static void sendAlarm(Context context, RemindModel clock) {
        LogUtils.d("sendAlarm : " + SystemUtils.toJsonStr(clock));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The reminder travels in a Bundle under "data". The request code is the reminder id, so
        // each reminder has its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras
        // when the same id is scheduled again.
        Intent intent = new Intent(context, AlarmReciver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", clock);
        intent.putExtra("data", bundle);
        intent.setAction("com.valbevio.drinkwater.alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), clock.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        try {
            Date alarmTime = format.parse(clock.nextTime);
            alarmTime.setSeconds(0);
            Date date = new Date();
            long time = date.getTime();
            // between is the delay to the target time. For example, nextTime 08:00 at 07:58:30
            // gives 90,000 ms. A past nextTime gives a negative delay, and AlarmManager treats
            // that alarm as already due.
            long between = alarmTime.getTime() - time;
            LogUtils.d("sendAlarm alarmTime: "+ DateUtil.date2Str(alarmTime,"HH:mm:ss"));
            // RTC_WAKEUP with setExact fires at that wall-clock time and wakes the device if it is
            // asleep.
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + between, pendingIntent);

            // 将待处理意图放入Hash表
            synchronized (AlarmTools.class) {
                mAlarmMap.put(clock.id, pendingIntent);
            }
            LogUtils.d("sendAlarm between : " + between);
        } catch (Exception e) {
            LogUtils.d("sendAlarm exception : " + clock.id);
            e.printStackTrace();
        }

    }

    /**
     * 通过NotificationManager定时启动一个Notification
     */
    public static void sendNotification(Context context, RemindModel clock) {
        LogUtils.d("sendNotification start = " + clock.toString());
        RemoteViews mRemoteViews = new RemoteViews(
                SystemUtils.getPackageName(context), R.layout.notification_view);
        InfoModel.getUser(context);

        // Drink button broadcast: it is flagged "notification_drink" and carries the reminder
        // under "drink_data". The later button below uses the flag "later_drink" instead.
        Intent maintent = new Intent(context, AlarmReciver.class);
        maintent.putExtra("notification_drink", true);
        Bundle maindata = new Bundle();
        maindata.putSerializable("drink_data", clock);
        maintent.putExtra("drink_data", maindata);
        maintent.setAction("com.valbevio.drinkwater.alarm");


        mRemoteViews.setTextViewText(R.id.app_name, SystemUtils.getMetaData(context, "app_name"));
        // Request codes id*2+1000 (even) and id*2+1001 (odd) can never be equal, so the two
        // buttons keep separate PendingIntents. For example, reminder 3 uses 1006 and 1007.
        PendingIntent pmaintent = PendingIntent.getBroadcast(context, clock.id * 2 + 1000, maintent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent latertent = new Intent(context, AlarmReciver.class);
        Bundle laterdata = new Bundle();
        laterdata.putSerializable("drink_data", clock);
        latertent.putExtra("drink_data", laterdata);
        latertent.putExtra("later_drink", true);
        latertent.setAction("com.valbevio.drinkwater.alarm");
        PendingIntent platertent = PendingIntent.getBroadcast(context, clock.id * 2 + 1001, latertent, PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.drink_btn, pmaintent);
        mRemoteViews.setOnClickPendingIntent(R.id.later, platertent);


        // The stored bottle_type_index picks the bottle, and also picks which
        // KEY_BOTTLE_VOLUME_INDEX key holds that bottle's volume choice. Both values then feed the
        // content line.
        int bottleIndex = DataShare.getValue("bottle_type_index");
        int drinkVolume = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottleIndex]);

        mRemoteViews.setTextViewText(R.id.content, Constants.getBottleNameByIndex(context, bottleIndex) + " " + Constants.getVolumeByBottleAndIndex(bottleIndex, drinkVolume) + "ml(" + DateUtil.formatDatetime(new Date(), "HH:mm") + ")");

        NotificationManager mNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        // Notification channels are required from Android 8.0. Creating the channel again with the
        // same package-name id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DrinkApplication.shareApplication().getPackageName(), SystemUtils.getMetaData(context, "app_name"), NotificationManager.IMPORTANCE_HIGH);
            mNotification.createNotificationChannel(channel);
            builder.setChannelId(DrinkApplication.shareApplication().getPackageName());
        }
        builder.setContent(mRemoteViews);
        builder.setSmallIcon(R.drawable.icon);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.icon));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(DateUtil.formatDatetime(new Date(), "HH:mm") + " 喝水时间到啦！快来补充水分吧");
        builder.setAutoCancel(true);
        Intent intent2;
        // Tapping the notification body opens MainActivity or LogoActivity, whichever
        // Tools.doProbability(50) selects.
        if (Tools.doProbability(50)) {
            intent2 = new Intent(context, MainActivity.class);
        } else {
            intent2 = new Intent(context, LogoActivity.class);
        }
        builder.setDefaults(Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_SOUND
                | Notification.DEFAULT_LIGHTS);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("data", clock);
        intent2.putExtra("data", bundle2);
        intent2.putExtra("param" + System.currentTimeMillis(),
                Math.random() * 4);
        intent2.putExtra("notification", "notification");
        intent2.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        PendingIntent pIntent = PendingIntent.getActivity(context,
                clock.id + 3, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        // The notification id is the reminder id. A later notification for the same reminder
        // replaces the shown one, and clearNotfication removes it by that id.
        mNotification.notify(Integer.valueOf(clock.id), notification);

    }


    /**
     * 发送一条测试Notification
     */
    public static void sendTestNotification(Context context) {

        // Posts a notification with fixed id 1230, using the same channel setup but no custom
        // view, buttons or tap intent.
        NotificationManager mNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DrinkApplication.shareApplication().getPackageName(), SystemUtils.getMetaData(context, "app_name"), NotificationManager.IMPORTANCE_HIGH);
            mNotification.createNotificationChannel(channel);
            builder.setChannelId(DrinkApplication.shareApplication().getPackageName());
        }
        builder.setSmallIcon(R.drawable.icon);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.icon));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(DateUtil.formatDatetime(new Date(), "HH:mm") + " 喝水时间到啦！快来补充水分吧");
        builder.setContentText("喝水时间");
        builder.setContentTitle("喝水时间测试");
        builder.setDefaults(Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_SOUND
                | Notification.DEFAULT_LIGHTS);
        Notification notification = builder.build();
        mNotification.notify(1230, notification);

    }


    /**
     * 移除Notification
     *
     * @param context
     * @param clock
     */
    public static void clearNotfication(Context context, RemindModel clock) {
        NotificationManager mNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mAlarmMap.keySet();
        // Removes only the posted notification. Any alarm recorded in mAlarmMap for this reminder
        // stays scheduled.
        mNotification.cancel(clock.id);

    }


    /**
     * 计算下一次闹钟的时间
     */
    public static Date calNextAlarmTime(RemindModel clock) {
        System.out.println("calNextAlarmTime start:" + SystemUtils.toJsonStr(clock));
        Date date = null;
        try {
            // clock.time holds only HH:mm. The next lines move it onto today's date with zero
            // seconds, and if it is still ahead of now it is returned as is.
            date = DateUtil.parseDatetime(clock.time, "HH:mm");
        } catch (ParseException e) {

            e.printStackTrace();
        }
        Date currentDate = new Date();

        date.setYear(currentDate.getYear());
        date.setMonth(currentDate.getMonth());
        date.setDate(currentDate.getDate());
        date.setSeconds(0);

        if (date.after(currentDate)) {
            return date;
        }
        // Otherwise currentDate becomes today at HH:mm:00 and is pushed a day at a time past date,
        // which now carries 4 seconds. For example, time 07:30 at 08:00 gives date today 07:30:04,
        // and one step moves currentDate to tomorrow 07:30:00.
        currentDate.setHours(date.getHours());
        currentDate.setMinutes(date.getMinutes());
        currentDate.setSeconds(0);
        date.setSeconds(4);
        while (currentDate.getTime() <= date.getTime()) {
            currentDate.setTime(currentDate.getTime() + DAY_MILLIONS);
        }
        System.out.println("calNextAlarmTime nexttime = :" + DateUtil.date2Str(currentDate, "yyyy-MM-dd HH:mm:ss") + ",modelTime = " + DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss") + " now = " + DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
        return currentDate;
    }



    public static void  vibrate(Context context) {

        // The pattern waits 500 ms and then vibrates for 800 ms. A repeat index of -1 plays it
        // once.
        long [] pattern = {500,800};

        Vibrator vibrator=(Vibrator)context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern,-1);

    }


}
