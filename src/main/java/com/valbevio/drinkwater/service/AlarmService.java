/*
 * Static handler for alarm broadcasts. init stores the context and database that every later
 * doAlarm call relies on, so it must run before any alarm arrives. doAlarm handles one branch per
 * intent, chosen by the first extra found in the order guard, data, notification_drink,
 * later_drink. The data branch reschedules the reminder and saves its next time, then alerts by
 * sound, vibration, popup or status-bar notification according to stored settings, unless today's
 * target is met with continuous reminding on. The two drink branches clear the reminder
 * notification, then either record a drink or stop media playback.
 */
package com.valbevio.drinkwater.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valbevio.drinkwater.activity.AlarmActivity;
import com.valbevio.drinkwater.activity.LogoActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.DrinkUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.MediaUtils;
import com.valbevio.drinkwater.utils.RomUtils;
import com.valbevio.drinkwater.utils.SoundPlayUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;

import java.text.SimpleDateFormat;

//处理广播消息
public class AlarmService {

    /**
     * Set by init and shared by every static call; it is unset until init runs.
     */
    private static Database    mDatabase;
    private static Context mContext;

    public static void init( Context context ){
        mContext = context;
        mDatabase = Database.getInstance(mContext);
        LogUtils.d( "AlarmService init" );
    }

    /**
     * Only the first matching extra is handled, so an intent carrying both guard and data only
     * opens an activity.
     */
    public static void doAlarm( Intent intent ){
        if( intent.hasExtra("guard")){
            // VIP users always reach MainActivity; non-VIP users go to LogoActivity only when
            // doProbability(30f) succeeds.
            if( Tools.doProbability( 30f ) && !Tools.isVip(mContext) ){
                Intent i = new Intent(mContext, LogoActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context;
                // CLEAR_TASK drops the task's existing activities first.
                i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK );
                mContext.startActivity(i);
            }else{
                Intent i = new Intent(mContext, MainActivity.class);
                i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK );
                mContext.startActivity(i);
            }
        } else if( intent.hasExtra("data")){
            LogUtils.d( "AlarmService Alarm begin");
            //闹钟响应
            Bundle bundle = intent.getBundleExtra("data");
            // The RemindModel is nested twice under the key data: a Bundle extra holding a
            // serializable entry.
            RemindModel model = (RemindModel)bundle.getSerializable("data");

            //通知智能手表
            WatchUtils.sendOrder(mContext, WatchUtils.ORDER.ALARM);

            //更新时间
            model.nextTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(AlarmTools.calNextAlarmTime(model));
            // The next alarm time is formatted to minute precision with the default locale, and
            // the database is updated before dealAlarm runs.
            mDatabase.updateClcok( model );

            //回收之前提醒次数
            AlarmTools.dealAlarm(mContext, model);

            //如果设置连续提醒，并且当日饮用水量达到目标值
            //就不再提示
            InfoModel infoModel = mDatabase.getUserInfo();
            DayModel dayModel = mDatabase.getTodayModel(infoModel.getUserId());
            // Alerting is skipped only when both conditions hold: with a total of 2000, a target
            // of 2000 and continueRemind 1 it returns, while continueRemind 0 still alerts. The
            // reschedule above is already saved either way.
            if( dayModel.getTotalVolume()>=infoModel.getTarget() && infoModel.getContinueRemind()==1 ){
                return;
            }

            //如果开启闹钟
            if( DataShare.getValue("remindmain", 1) == 1) {
                // Mode 0, the default, plays the chosen alert and opens the popup; mode 1 posts a
                // notification; any other value alerts nothing.
                int moshi = DataShare.getValue("tanchuang_moshi", 0);
                LogUtils.d( "AlarmService Alarm moshi = " + moshi);
                if (moshi == 0) {
                    //提醒方式
                    int type = DataShare.getValue("tixingfangshi");
                    //弹窗前播放音频，3为仅弹窗
                    if (type != 3) {
                        // For tixingfangshi, 1 skips vibration, 2 skips sound, 3 skips both
                        // (checked above), and any other value does both.
                        if (type != 1) {//如果不是只闪灯
                            //震动
                            AlarmTools.vibrate(mContext);
                        }
                        if (type != 2) {//如果不是只震动
                            //响铃|闪灯
                            String customringpath = DataShare.getStringValue("customringpath");
                            // A non-empty custom ring path takes priority over the built-in ring
                            // list.
                            if (!TextUtils.isEmpty(customringpath)) {
                                MediaUtils.playSound(mContext, customringpath);
                            } else {
                                // ringIndex is offset by one, so a stored index of 0 is played as
                                // sound 1.
                                SoundPlayUtils.play(DataShare.getValue("ringIndex") + 1);
                            }
                        }
                    }
                    //弹窗
                    Intent alarmIntent = new Intent(mContext, AlarmActivity.class);
                    alarmIntent.putExtra("data", model);
                    // NEW_TASK with MULTIPLE_TASK starts the popup in a new task each time instead
                    // of bringing an existing one forward.
                    alarmIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
                    mContext.startActivity(alarmIntent);
                } else if (moshi == 1) {
                    //系统通知
                    LogUtils.d( "RomType => " + RomUtils.getName());
                    // The notification is posted only when RomUtils reports none of the three
                    // checked ROM types; otherwise this mode alerts nothing.
                    if( !RomUtils.isOppo() && !RomUtils.isMiui() && !RomUtils.isEmui() ){
                        AlarmTools.sendNotification(mContext, model);
                    }
                }
            }


        } else if( intent.hasExtra("notification_drink")){
            LogUtils.d( "AlarmService notification_drink");
            //饮水
            InfoModel.getUser(mContext);
            // Both drink actions read their model from drink_data, not from data.
            Bundle bundle = intent.getBundleExtra("drink_data");
            RemindModel model = (RemindModel)bundle.getSerializable("drink_data");
            LogUtils.d( "AlarmService notification_drink : " + model.id + " ,time : " + model.time );
            AlarmTools.clearNotfication(mContext, model);
            DrinkUtils.drink( mContext, null );
        } else if( intent.hasExtra("later_drink")){
            //稍后饮水
            LogUtils.d( "AlarmService notification_drink");
            Bundle bundle = intent.getBundleExtra("drink_data");
            RemindModel model = (RemindModel)bundle.getSerializable("drink_data");
            LogUtils.d( "AlarmService later_drink : " + model.id + " ,time : " + model.time );
            AlarmTools.clearNotfication( mContext, model );
            // Snooze only clears the notification and releases media playback; nothing is
            // rescheduled here.
            MediaUtils.release();
        }
    }
}
