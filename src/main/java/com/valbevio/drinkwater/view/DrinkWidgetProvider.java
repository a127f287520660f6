/*
 * Keeps a home-screen water-intake widget in step with the app's data. The first broadcast that
 * arrives while instance is null makes that provider object the shared instance. It starts a
 * background refresh through notify() and a one-second Timer whose ticks are posted through the
 * Handler into onWidgetUpdate. notify() reads the user, today's total, the nearest reminder and
 * the chosen bottle on a worker thread into static fields, then raises bDataChanged, and the next
 * tick copies those fields into a RemoteViews and pushes it. onDeleted stops the timer and clears
 * instance, so a later broadcast sets the cycle up again.
 */
package com.valbevio.drinkwater.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.BackwardActivity;
import com.valbevio.drinkwater.activity.ChooseBottleActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.TransparentDrinkActivity;
import com.valbevio.drinkwater.activity.VipActivity;
import com.valbevio.drinkwater.activity.WidgetChangeVolumeActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ThreadUtils;
import com.valbevio.drinkwater.utils.Tools;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrinkWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_DRINK = "com.valbevio.dkzxj.action_drink";
    public static final String ACTION_CHOOSE_BOTTLE = "com.valbevio.dkzxj.action_choose_bottle";
    /**
     * widget实例对象，单例模式
     */
    public static DrinkWidgetProvider instance;

    /**
     * Set by the background refresh in notify() and cleared by a tick just before it pushes the
     * widget. Ticks redraw only while it is true.
     */
    private static volatile boolean bDataChanged;

    /**
     * Assigned in onReceive, and both notify() and callNearestTimeStr() read it, so neither may
     * run on a provider object before its first onReceive.
     */
    private Database database;
    /**
     * The static display fields below are written by notify()'s worker thread and read by
     * onWidgetUpdate on the handler's thread; this one holds the "total/target ml" text with its
     * colour span.
     */
    private static CharSequence volume = ""; // 容量文字信息
    private static int progress; // 进度大小
    private static String nextTimeStr = ""; // 下次提醒时间
    private RemoteViews remoteViews; // 用于更新UI
    private static String bottleName = ""; // 杯子类型名称
    private static String bottleVolume = ""; // 杯子容量
    private static int bottleIcon; // 杯子图片
    /**
     * Assigned by callNearestTimeStr only when at least one reminder exists; with no reminders it
     * keeps its previous value.
     */
    private Date nextTime = null; // 下次提醒时间

    /**
     * Each tick does nothing but post onWidgetUpdate to the handler, so the drawing itself never
     * runs on the timer thread.
     */
    Timer timer = null; // 定时器
    /**
     * Bound to the looper of the thread that constructs the provider, which is where the posted
     * ticks then run.
     */
    Handler handler = new Handler(); // 抛到ui线程中执行

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        LogUtils.d("onReceive onDeleted");
        // Works on instance rather than this, because the timer belongs to whichever provider
        // object set itself up in onReceive.
        if (instance != null && instance.timer != null) {
            instance.timer.cancel();
            instance.timer.purge();
            instance.timer = null;
        }
        // With instance cleared, the next onReceive builds a new instance, reads the data again
        // and starts a fresh timer.
        instance = null;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);
        LogUtils.d("onReceive provider " + instance);
        // Only the object that finds instance null does the setup; every later broadcast, update
        // requests included, gets just the base handling and returns here.
        if (instance != null) {
            return;
        }
        instance = this;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName componentName = new ComponentName(context, DrinkWidgetProvider.class);
        database = Database.getInstance(context);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // The refresh starts before the timer, so the data usually arrives before the first tick
        // one second later; if it does not, the flag makes a later tick draw it.
        notify(context);
        timer = new Timer();
        // The first run comes after 1000 ms, then again every 1000 ms until onDeleted cancels the
        // timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    onWidgetUpdate(context, appWidgetManager, componentName);
                });
            }
        }, 1000, 1 * 1000);
    }

    /**
     * 更新UI
     *
     * @param context
     * @param appWidgetManager
     * @param componentName
     */
    private void onWidgetUpdate(final Context context, final AppWidgetManager appWidgetManager,
                                final ComponentName componentName) {
        // A tick already queued when onDeleted ran sees instance as null and draws nothing.
        if (instance == null) {
            return;
        }
        // One RemoteViews is kept and reused for every redraw, so each push carries all the click
        // intents and values set on it.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.drink_widget_layout);
        }

        // 如果有数据变更后才更新UI
        if (bDataChanged) {
            // Cleared before the fields are read, so a notify() that finishes meanwhile is drawn
            // on a later tick.
            bDataChanged = false;
            LogUtils.d("onReceive onWidgetUpdate" + instance);

            // 判断是不是vip
            if (Tools.isVip(context)) {
                // 加水
                Intent intent = new Intent(context, TransparentDrinkActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Request code 1 is shared with the VipActivity and MainActivity intents; their
                // differing target classes keep the pending intents apart, and FLAG_UPDATE_CURRENT
                // refreshes the existing one in place.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.drink_btn, pendingIntent);
            } else {
                // 非vip
                Intent intent1 = new Intent(context, VipActivity.class);
                PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.drink_btn, pendingIntent1);
            }
            // 容量
            remoteViews.setTextViewText(R.id.volume, volume);

            Intent intent2 = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent2 =
                    PendingIntent.getActivity(context, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent2);

            // 选择喝水杯
            Intent intent5 = new Intent(context, ChooseBottleActivity.class);
            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Request code 10 with flags 0 is shared with the volume and undo intents, and their
            // target classes again keep them distinct; both bottle controls open the same pending
            // intent.
            PendingIntent pendingIntent5 = PendingIntent.getActivity(context, 10, intent5,
                    0);
            remoteViews.setOnClickPendingIntent(R.id.choose_bottle, pendingIntent5);
            remoteViews.setOnClickPendingIntent(R.id.change_bottle_2, pendingIntent5);

            // 改变杯子容量
            Intent intent4 = new Intent(context, WidgetChangeVolumeActivity.class);
            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            PendingIntent pendingIntent4 = PendingIntent.getActivity(context, 10, intent4,
                    0);
            remoteViews.setOnClickPendingIntent(R.id.change_bottle_volume, pendingIntent4);

            // 撤回操作按钮
            Intent intent3 = new Intent(context, BackwardActivity.class);
            PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 10, intent3,
                    0);
            remoteViews.setOnClickPendingIntent(R.id.cancel, pendingIntent3);

            // 进度条的进度
            remoteViews.setProgressBar(R.id.progress_bar, 100, progress, false);
            remoteViews.setProgressBar(R.id.progress_bar2, 100, progress, false);

            // 下次提醒时间
            remoteViews.setTextViewText(R.id.next_remind_time, nextTimeStr);
            // 按钮文字
            remoteViews.setTextViewText(R.id.drink_btn, "喝" + bottleName);
            // 杯子容量
            remoteViews.setTextViewText(R.id.bottle_volume, bottleVolume);
            // 杯子图标
            remoteViews.setImageViewResource(R.id.bottle_type_icon, bottleIcon);
            // Addressing by component name sends the same views to every placed widget of this
            // provider.
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        }
    }

    /**
     * 获取下一次的提醒时间字符串
     *
     * @return 下次提醒时间字符串
     */
    public String callNearestTimeStr() {
        // 获取所有的提醒事项
        List<RemindModel> clocks = database.getAllClocks();
        // 判断今天或明天
        Date today = new Date();
        String dayStr = "";
        // Used as the result only if no reminder is closer than the starting difference, and every
        // reminder is closer than that.
        Date nearesetClock = new Date();
        // 数据库中没有提醒
        if (clocks.size() == 0) {
            dayStr = "未设置提醒";
            return dayStr;
        } else {
            // 找到最近的提醒
            long diff = Integer.MAX_VALUE;
            // Each "HH:mm" time is moved onto today's date and pushed one day ahead if already
            // past, and the one closest to now is kept. For example, at 21:30 with reminders 08:00
            // and 20:00, both roll to tomorrow and 08:00 wins, giving the "明天" text followed by
            // 08:00. The starting difference, Integer.MAX_VALUE milliseconds, is about 24.8 days,
            // longer than any candidate.
            for (int i = 0; i < clocks.size(); i++) {
                Date temp = DateUtil.str2Date(clocks.get(i).time, "HH:mm");
                temp.setYear(today.getYear());
                temp.setMonth(today.getMonth());
                temp.setDate(today.getDate());
                // The parsed time has zero seconds, so a reminder in the current minute is already
                // before now and rolls to tomorrow.
                if (temp.before(today)) {
                    temp.setTime(temp.getTime() + 24 * 60 * 60 * 1000);
                }
                // 记录最小时间差的提醒
                if (temp.getTime() - today.getTime() < diff) {
                    diff = temp.getTime() - today.getTime();
                    nearesetClock = temp;
                }
            }
            // 判断最近提醒是今天还是明天
            if (nearesetClock.getDate() == today.getDate()) {
                dayStr = "下次提醒时间 " + "今天";
            } else {
                dayStr = "下次提醒时间 " + "明天";
            }
        }
        nextTime = nearesetClock;
        return dayStr + DateUtil.date2Str(nextTime, "HH:mm");
    }

    public DrinkWidgetProvider getInstance() {
        // Reads the static field, so it gives the same answer from any provider object.
        return instance;
    }

    /**
     * 刷新数据
     */
    public void notify(Context context) {
        // The fields are filled on a worker thread. bDataChanged is written last and is volatile,
        // so a tick that sees it true also sees this pass's values.
        ThreadUtils.start(() -> {
            // 用户信息
            InfoModel userInfo = database.getUserInfo();
            // 获取today日历
            DayModel todayModel = database.getTodayModel(userInfo.getUserId());
            // 设置提醒的时间
            nextTimeStr = callNearestTimeStr();
            // With a total of 800 and a target of 2000 the text is "800/2000ml" and the span
            // covers "800" (0 up to the '/' at index 3). Once the total reaches the target,
            // "2500/2000ml" is coloured in full.
            String str = todayModel.getTotalVolume() + "/" + userInfo.target + "ml";
            SpannableStringBuilder sp = new SpannableStringBuilder(str);
            int index = str.indexOf('/');
            int index2 = 0;
            if (todayModel.getTotalVolume() >= userInfo.target) {
                index2 = str.length();
            } else {
                index2 = index;
            }
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainfrag_progress_color)),
                    0,index2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            volume = sp;

            // 进度
            progress = (int) (Integer.valueOf(todayModel.getTotalVolume()) * 1.0f / userInfo.target * 100);

            int bottleType = DataShare.getValue("bottle_type_index");
            // The stored bottle type is used as an index into KEY_BOTTLE_VOLUME_INDEX, so it must
            // lie within that array; the volume index read under that key then picks the bottle's
            // size.
            int volumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottleType]);

            // 茶杯类型
            bottleName = Constants.getBottleNameByIndex(context, bottleType);
            // 茶杯容量
            bottleVolume = Constants.getVolumeByBottleAndIndex(bottleType, volumeIndex) + "ml";
            // 设置杯子类型
            bottleIcon = Constants.getBottleIcon(bottleType);

            bDataChanged = true;
        });
    }
}
