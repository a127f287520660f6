/*
 * Deprecated Android service that handles the same alarm and drink intents as AlarmService,
 * delivered through onStartCommand with the service itself as the context. onCreate opens the
 * database and registers a receiver for system-dialog-close broadcasts, and onDestroy unregisters
 * it, so the two stay paired. onStartCommand handles one branch per intent, chosen by the first
 * extra found in the order guard, openForeground, data, notification_drink, later_drink,
 * reset_notification, and every non-null intent ends with START_NOT_STICKY. setNotification builds
 * an ongoing foreground notification showing today's intake against the target; tapping it
 * restarts this service with the guard extra.
 */
package com.valbevio.drinkwater.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.AlarmActivity;
import com.valbevio.drinkwater.activity.LogoActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.reciver.HomeKeyReciver;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.DrinkUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.MediaUtils;
import com.valbevio.drinkwater.utils.NotificationsUtils;
import com.valbevio.drinkwater.utils.RomUtils;
import com.valbevio.drinkwater.utils.SoundPlayUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;

import java.text.SimpleDateFormat;

/**
 * @Description: 保活服务，处理闹钟响应和饮水通知
 */
@Deprecated
public class LiveService extends Service {

    private Database mDatabase;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    HomeKeyReciver mHomeKeyReciver;

    @Override
    public void onCreate() {
        super.onCreate();
        mDatabase = Database.getInstance(this);
        LogUtils.d( "DrinkApp LiveService onCreate" );

        //注册广播接收Home键监听
        IntentFilter homeFilter = new IntentFilter();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the Home or recent-apps button closes
        // system dialogs, which is the only action this receiver gets.
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        mHomeKeyReciver = new HomeKeyReciver();
        registerReceiver( mHomeKeyReciver, homeFilter );
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can pass when it recreates a service, goes to the
        // default handling without reading any extras.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if( intent.hasExtra("guard")){
            // VIP users always reach MainActivity; non-VIP users go to LogoActivity only when
            // doProbability(30f) succeeds.
            if( Tools.doProbability( 30f ) && !Tools.isVip(this)){
                Intent i = new Intent(this, LogoActivity.class);
                i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK );
                startActivity(i);
            }else{
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK );
                startActivity(i);
            }
        } else if( intent.hasExtra("openForeground")){
            //无需处理
        } else  if( intent.hasExtra("data")){
            LogUtils.d( "LiveService Alarm begin");
            //闹钟响应
            Bundle bundle = intent.getBundleExtra("data");
            // The RemindModel is nested twice under the key data: a Bundle extra holding a
            // serializable entry.
            RemindModel model = (RemindModel)bundle.getSerializable("data");

            //通知智能手表
            WatchUtils.sendOrder(this, WatchUtils.ORDER.ALARM);

            //更新时间
            model.nextTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(AlarmTools.calNextAlarmTime(model));
            // The next alarm time is formatted to minute precision with the default locale and
            // saved before dealAlarm runs.
            mDatabase.updateClcok( model );

            //回收之前提醒次数
            AlarmTools.dealAlarm(this, model);

            //如果设置连续提醒，并且当日饮用水量达到目标值
            //就不再提示
            InfoModel infoModel = mDatabase.getUserInfo();
            DayModel dayModel = mDatabase.getTodayModel(infoModel.getUserId());
            // Alerting is skipped only when both conditions hold: with a total of 1500, a target
            // of 1500 and continueRemind 1 it returns, while continueRemind 0 still alerts.
            if( dayModel.getTotalVolume()>=infoModel.getTarget() && infoModel.getContinueRemind()==1 ){
                // This early return also skips the closing log line, but the reschedule above is
                // already saved.
                return START_NOT_STICKY;
            }

            //如果开启闹钟
            if( DataShare.getValue("remindmain", 1) == 1) {

                // Mode 0, the default, plays the chosen alert and opens the popup; mode 1 posts a
                // notification; any other value alerts nothing.
                int moshi = DataShare.getValue("tanchuang_moshi", 0);
                LogUtils.d("moshi === "+moshi);
                if (moshi == 0) {
                    //提醒方式
                    int type = DataShare.getValue("tixingfangshi");
                    //弹窗前播放音频，3为仅弹窗
                    if (type != 3) {
                        // For tixingfangshi, 1 skips vibration, 2 skips sound, 3 skips both
                        // (checked above), and any other value does both.
                        if (type != 1) {//如果不是只闪灯
                            //震动
                            AlarmTools.vibrate(this);
                        }
                        if (type != 2) {//如果不是只震动
                            //响铃|闪灯
                            String customringpath = DataShare.getStringValue("customringpath");
                            // A non-empty custom ring path takes priority over the built-in ring
                            // list.
                            if (!TextUtils.isEmpty(customringpath)) {
                                MediaUtils.playSound(this, customringpath);
                            } else {
                                // ringIndex is offset by one, so a stored index of 0 is played as
                                // sound 1.
                                SoundPlayUtils.play(DataShare.getValue("ringIndex") + 1);
                            }
                        }
                    }
                    //弹窗
                    Intent i = new Intent(this, AlarmActivity.class);
                    i.putExtra("data", model);
                    // NEW_TASK with MULTIPLE_TASK starts the popup in a new task each time instead
                    // of bringing an existing one forward.
                    i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
                    startActivity(i);
                } else if (moshi == 1) {
                    //状态栏通知
                    if( !RomUtils.isEmui() && !RomUtils.isOppo() ){
                        AlarmTools.sendNotification(this, model);
                    }

                }
            }
            // Reached whenever the data branch is not cut short by the target check, whichever
            // alert mode ran.
            LogUtils.d("DrinkApp LiveService sendNotification = " + SystemUtils.toJsonStr(model));
        } else if( intent.hasExtra("notification_drink")){
            //饮水
            InfoModel.getUser(this);
            Bundle bundle = intent.getBundleExtra("drink_data");
            // Both drink actions read their model from drink_data, not from data.
            RemindModel model = (RemindModel)bundle.getSerializable("drink_data");
            LogUtils.d( "LiveService notification_drink : " + model.id + " ,time : " + model.time );
            AlarmTools.clearNotfication(this, model);
            DrinkUtils.drink( this, null );
        } else if( intent.hasExtra("later_drink")){
            //稍后饮水
            Bundle bundle = intent.getBundleExtra("drink_data");
            RemindModel model = (RemindModel)bundle.getSerializable("drink_data");
            LogUtils.d( "LiveService later_drink : " + model.id + " ,time : " + model.time );
            AlarmTools.clearNotfication( this, model );
            // Snooze only clears the notification and releases media playback; nothing is
            // rescheduled here.
            MediaUtils.release();
        } else if( intent.hasExtra("reset_notification")){
            // reset_notification is only logged; the method still ends with START_NOT_STICKY.
            LogUtils.d( "reset_notification");
        }
        return START_NOT_STICKY;
    }

    private void setNotification() {
        // Without notification permission nothing is built and the service is not moved to the
        // foreground.
        if( !NotificationsUtils.isNotificationsEnabled(this) ){
            return;
        }
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // A tap starts this service with guard, so onStartCommand then opens LogoActivity or
        // MainActivity.
        Intent intent = new Intent(this, LiveService.class);
        intent.putExtra("guard", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

        RemoteViews contentView;
        // RomUtils.isMiui selects a separate layout; both layouts must contain the app_name and
        // content view ids filled in below.
        if( RomUtils.isMiui() ){
            contentView = new RemoteViews(SystemUtils.getPackageName( this ), R.layout.notification_main_xiaomi);
        }else{
            contentView = new RemoteViews(SystemUtils.getPackageName( this ), R.layout.notification_main);
        }
        contentView.setTextViewText(R.id.app_name, SystemUtils.getMetaData( this, "app_name"));
        contentView.setTextViewText(R.id.content, getMainNotificationText());

        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // replace its extras.
        PendingIntent pitSend = PendingIntent.getService( this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder ;
        // A channel is required from Android O on; creating one with an existing id changes only
        // its name and description, so repeated calls are harmless.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
            NotificationChannel channel = new NotificationChannel(
                    "19891228",
                    getString(R.string.protect_process),
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("description");
            // VISIBILITY_SECRET hides the notification on the lock screen, and IMPORTANCE_LOW
            // keeps it silent even though a sound is set.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this,"19891228")
                    .setChannelId( "19891228" )
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentTitle(SystemUtils.getMetaData(this, "app_name"))
                    .setContentText(getString(R.string.notification_tips))
                    .setContentIntent(pitSend) ;
        }else{
            builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentTitle(SystemUtils.getMetaData(this, "app_name"))
                    .setContentText(getString(R.string.notification_tips))
                    .setContentIntent(pitSend) ;
        }
        // The custom RemoteViews are applied only from API 24, where setCustomContentView exists;
        // older versions show the plain title and text.
        if( Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N ){
            builder.setCustomContentView(contentView);
        }

        Notification notification = builder.build();
        // Plain assignment replaces every flag build() set, then NO_CLEAR and ONGOING_EVENT keep
        // the notification from being dismissed.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        notification.flags |= Notification.FLAG_NO_CLEAR ;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;


        // Id 10099 identifies this foreground notification; calling startForeground again with the
        // same id updates it in place.
        startForeground(10099, notification);
    }


    private String getMainNotificationText(){
        // Produces text such as today_target:1200/2000ml from today's total and the user's target,
        // both read fresh on each call.
        InfoModel infoModel = InfoModel.getUser( this );
        DayModel dayModel = mDatabase.getTodayModel( infoModel.getUserId() );
        return getResources().getString(R.string.today_target)+":"+dayModel.getTotalVolume()+"/"+infoModel.getTarget()+"ml";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; skipping it would leak the receiver
        // registration.
        unregisterReceiver( mHomeKeyReciver );
    }
}
