package com.valbevio.drinkwater.service;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.AlarmActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.DateUtil;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** J12: a reminder's alarm as AlarmManager delivers it: AlarmReciver -> AlarmService -> popup or notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    private Database db;
    private AlarmManager alarms;
    private RemindModel clock;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        db = Database.getInstance(app);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // the start sets up AlarmTools and AlarmService on its own thread, which ends with the widget broadcast
        idleUntil("the start's alarm setup", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
        InfoModel user = db.getUserInfo();
        user.target = 100000;
        user.continueRemind = 1;
        db.updateUserInfo(user);
        // a daily reminder due this minute, armed as the Reminders tab arms it
        Date now = new Date();
        clock = new RemindModel();
        clock.isOpen = true;
        clock.isRepeat = true;
        clock.repeatMode = 1;
        clock.time = DateUtil.date2Str(now, "HH:mm");
        clock.nextTime = DateUtil.date2Str(now, "yyyy-MM-dd HH:mm");
        clock.id = (int) db.insertClcok(clock);
        AlarmTools.dealAlarm(app, clock);
    }

    private ScheduledAlarm alarmOf(int clockId) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == clockId) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm goes off; the reminder is then stored and armed again for tomorrow. */
    private void fire() throws InterruptedException {
        idleUntil("the reminder's alarm", () -> alarmOf(clock.id) != null);
        shadowOf(alarms).fireAlarm(alarmOf(clock.id));
        idleFor(0);
        String tomorrow = DateUtil.date2Str(new Date(System.currentTimeMillis() + DAY), "yyyy-MM-dd ") + clock.time;
        assertEquals(tomorrow, stored().nextTime);
        long at = DateUtil.str2Date(tomorrow, "yyyy-MM-dd HH:mm").getTime();
        idleUntil("armed for tomorrow", () -> alarmOf(clock.id) != null && alarmOf(clock.id).triggerAtTime / 60000 == at / 60000);
    }

    private RemindModel stored() {
        for (RemindModel c : db.getAllClocks()) {
            if (c.id == clock.id) {
                return c;
            }
        }
        return null;
    }

    private int drinksToday() {
        return db.getHistoryInDay(null, new Date()).size();
    }

    @Test
    public void popupReminderOpensAlarmActivityWhereDrinkIsStoredAndLaterCloses() throws InterruptedException {
        fire();
        Intent popup = nextStarted();
        assertEquals(AlarmActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(clock.id, ((RemindModel) popup.getSerializableExtra("data")).id);
        Constants.IS_IN_APP = true;   // static: the app is open (outside it a third of the taps open the app instead, at random)
        int drinks = drinksToday();
        int volume = db.getTodayModel(null).getTotalVolume();
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, popup).setup().get();
        idleFor(400);
        click(alarm.findViewById(R.id.drink));
        assertEquals(drinks + 1, drinksToday());
        assertTrue(db.getTodayModel(null).getTotalVolume() > volume);
        idleFor(1500);
        assertTrue(alarm.isFinishing());

        AlarmActivity again = Robolectric.buildActivity(AlarmActivity.class, popup).setup().get();
        idleFor(400);
        click(again.findViewById(R.id.later));
        idleFor(1500);
        assertTrue(again.isFinishing());
        assertEquals(drinks + 1, drinksToday());
    }

    @Test
    public void notificationReminderComesBackThroughItsDrinkAndLaterButtons() throws InterruptedException {
        DataShare.putValue("tanchuang_moshi", 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        fire();
        assertNull(nextStarted());
        int drinks = drinksToday();
        click(buttons(shadowOf(notifications).getNotification(clock.id)).findViewById(R.id.drink_btn));
        assertEquals(drinks + 1, drinksToday());
        assertNull(shadowOf(notifications).getNotification(clock.id));

        fire();
        click(buttons(shadowOf(notifications).getNotification(clock.id)).findViewById(R.id.later));
        assertEquals(drinks + 1, drinksToday());
        assertNull(shadowOf(notifications).getNotification(clock.id));
    }

    private View buttons(Notification notification) {
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void reachedTargetWithContinueRemindOneStaysQuiet() throws InterruptedException {
        DayModel today = db.getTodayModel(null);
        today.addVolume(0, 300);
        db.updateDayModel(today);
        InfoModel user = db.getUserInfo();
        user.target = today.getTotalVolume();
        db.updateUserInfo(user);
        fire();
        assertNull(nextStarted());

        user.continueRemind = 0;
        db.updateUserInfo(user);
        fire();
        assertEquals(AlarmActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
