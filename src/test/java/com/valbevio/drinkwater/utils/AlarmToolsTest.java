package com.valbevio.drinkwater.utils;

import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.valbevio.drinkwater.activity.BootBroadCast;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.RemindModel;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The reminders' alarm times, and their arming at the app's start (after boot, J12). */
@RunWith(RobolectricTestRunner.class)
public class AlarmToolsTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    private Application app;
    private Database db;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        db = Database.getInstance(app);
        // the start's own AlarmTools.init runs on a thread, which ends with the widget broadcast
        idleUntil("the start's alarms", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
    }

    private static String minute(long time) {
        return DateUtil.date2Str(new Date(time), "yyyy-MM-dd HH:mm");
    }

    private static RemindModel clock(long time, boolean repeat, boolean open, String nextTime) {
        RemindModel clock = new RemindModel();
        clock.time = DateUtil.date2Str(new Date(time), "HH:mm");
        clock.isRepeat = repeat;
        clock.isOpen = open;
        clock.nextTime = nextTime;
        return clock;
    }

    private String next(long time) {
        return minute(AlarmTools.calNextAlarmTime(clock(time, true, true, null)).getTime());
    }

    @Test
    public void nextAlarmIsTheTimesNextOccurrence() {
        long now = System.currentTimeMillis();
        assertEquals(minute(now + HOUR), next(now + HOUR));
        assertEquals(minute(now - HOUR + DAY), next(now - HOUR));
        // the current minute counts as passed
        assertEquals(minute(now + DAY), next(now));
    }

    private RemindModel stored(RemindModel clock) {
        clock.id = (int) db.insertClcok(clock);
        return clock;
    }

    private RemindModel reload(RemindModel clock) {
        for (RemindModel c : db.getAllClocks()) {
            if (c.id == clock.id) {
                return c;
            }
        }
        return null;
    }

    private ScheduledAlarm alarmOf(RemindModel clock) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == clock.id) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void bootReachesBootBroadCastAndTheStartArmsTheOpenReminders() throws InterruptedException {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(BootBroadCast.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        app.sendBroadcast(boot);

        long now = System.currentTimeMillis();
        RemindModel daily = stored(clock(now - HOUR, true, true, minute(now - HOUR - DAY)));
        RemindModel once = stored(clock(now - HOUR, false, true, minute(now - HOUR)));
        RemindModel later = stored(clock(now + HOUR, false, true, minute(now + HOUR)));
        RemindModel off = stored(clock(now + HOUR, true, false, minute(now + HOUR)));
        AlarmTools.init(app);   // what DrinkApplication.onCreate runs at each start
        assertEquals(minute(now - HOUR + DAY), reload(daily).nextTime);
        assertFalse(reload(once).isOpen);
        idleUntil("the open reminders' alarms", () -> alarmOf(daily) != null && alarmOf(later) != null);
        assertEquals(minute(now - HOUR + DAY), minute(alarmOf(daily).triggerAtTime));
        assertEquals(minute(now + HOUR), minute(alarmOf(later).triggerAtTime));
        assertNull(alarmOf(once));
        assertNull(alarmOf(off));

        // with all reminders switched off, a start arms none
        AlarmTools.cancelAllAlarm(app);
        assertNull(alarmOf(daily));
        DataShare.putValue("remindmain", 0);
        AlarmTools.init(app);
        assertNull(alarmOf(daily));
        assertNull(alarmOf(later));
    }
}
