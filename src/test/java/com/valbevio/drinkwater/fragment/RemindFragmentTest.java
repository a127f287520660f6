package com.valbevio.drinkwater.fragment;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.itheima.wheelpicker.WheelPicker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.suke.widget.SwitchButton;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.HelperActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** J9-J11 and J13 on the Reminders tab, and its title bar's all-reminders switch (J12). */
@RunWith(RobolectricTestRunner.class)
public class RemindFragmentTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private Application app;
    private Database db;
    private MainActivity main;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        db = Database.getInstance(app);
        // the start arms the stored reminders on its own thread, which ends with the widget broadcast
        idleUntil("the start's alarms", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
        db.deleteAllClock();
        DataShare.putValue("firstaddDefault", 1);
        DataShare.putValue("KEY_NOTIFICATION", 1);
        profile(1, 60, "08:00", "20:00", 120);
    }

    private void profile(int sex, int weight, String wake, String rest, int sper) {
        InfoModel user = db.getUserInfo();
        user.sex = sex;
        user.weight = weight;
        user.wakeupTime = wake;
        user.restTime = rest;
        user.remindSper = sper;
        user.planIndex = 0;
        user.cal();
        db.updateUserInfo(user);
    }

    /** Main screen, then the user taps the tab at index. */
    private View tab(int index) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((ViewGroup) ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(index).performClick();
        idleFor(500);
        ViewPager pager = main.findViewById(R.id.page);
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index).getView();
    }

    /** The dialog shown last (DialogPlus adds its views on top of the activity's content). */
    private View top() {
        ViewGroup content = main.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private void wheel(int id, int position) {
        ((WheelPicker) top().findViewById(id)).setSelectedItemPosition(position);
    }

    private void pickTime(Date at) {
        wheel(R.id.wheel1, at.getHours());
        wheel(R.id.wheel2, at.getMinutes());
        click(top().findViewById(R.id.finish));
    }

    private ScheduledAlarm alarmOf(int clockId) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == clockId) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Waits for the reminder's alarm in the minute of its stored next time (AlarmTools sends it from a thread, adding
     * the time left to the clock, which moves on while the test idles).
     */
    private void awaitArmed(int clockId) throws InterruptedException {
        idleUntil("alarm of reminder " + clockId, () -> {
            ScheduledAlarm alarm = alarmOf(clockId);
            RemindModel clock = clock(clockId);
            return alarm != null && alarm.triggerAtTime / 60000 == DateUtil.str2Date(clock.nextTime, "yyyy-MM-dd HH:mm").getTime() / 60000;
        });
    }

    private RemindModel clock(int id) {
        for (RemindModel clock : db.getAllClocks()) {
            if (clock.id == id) {
                return clock;
            }
        }
        return null;
    }

    private RemindModel storedClock(String time) {
        RemindModel clock = new RemindModel();
        clock.isOpen = true;
        clock.isRepeat = true;
        clock.repeatMode = 1;
        clock.time = time;
        clock.nextTime = DateUtil.date2Str(AlarmTools.calNextAlarmTime(clock), "yyyy-MM-dd HH:mm");
        clock.id = (int) db.insertClcok(clock);
        return clock;
    }

    private List<String> times() {
        List<String> times = new ArrayList<>();
        for (RemindModel clock : db.getAllClocks()) {
            times.add(clock.time);
        }
        return times;
    }

    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void addEditAndDeleteAReminder() throws InterruptedException {
        View tab = tab(1);
        ViewGroup rows = tab.findViewById(R.id.remind_container);
        TextView homeNext = main.findViewById(R.id.next_remind_time);
        Date at = new Date(System.currentTimeMillis() + HOUR);
        click(tab.findViewById(R.id.addremind));
        wheel(R.id.wheel1, 99);
        assertEquals(23, ((WheelPicker) top().findViewById(R.id.wheel1)).getCurrentItemPosition());
        pickTime(at);
        assertEquals(1, db.getAllClocks().size());
        RemindModel clock = db.getAllClocks().get(0);
        assertEquals(DateUtil.date2Str(at, "HH:mm"), clock.time);
        assertEquals(DateUtil.date2Str(at, "yyyy-MM-dd HH:mm"), clock.nextTime);
        awaitArmed(clock.id);
        assertEquals("com.valbevio.drinkwater.reciver.AlarmReciver",
                shadowOf(alarmOf(clock.id).operation).getSavedIntent().getComponent().getClassName());
        assertTrue(sent("reminder_change"));
        assertEquals(clock.time, ((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString());
        assertTrue(homeNext.getText().toString().endsWith(clock.time));

        // its row opens the same dialog; the reminder moves an hour on
        click(rows.getChildAt(0));
        Date later = new Date(at.getTime() + HOUR);
        pickTime(later);
        clock = db.getAllClocks().get(0);
        assertEquals(DateUtil.date2Str(later, "HH:mm"), clock.time);
        awaitArmed(clock.id);
        assertEquals(clock.time, ((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString());
        assertTrue(homeNext.getText().toString().endsWith(clock.time));

        click(rows.getChildAt(0).findViewById(R.id.delete));
        click(top().findViewById(R.id.confirm));
        idleFor(1000);
        assertTrue(db.getAllClocks().isEmpty());
        assertNull(alarmOf(clock.id));
        assertEquals(0, rows.getChildCount());
        assertEquals(View.GONE, homeNext.getVisibility());
    }

    @Test
    public void addingStopsAtThirtyReminders() {
        for (int i = 0; i < 30; i++) {
            storedClock(String.format("%02d:%02d", i / 2 + 6, i % 2 * 30));
        }
        View tab = tab(1);
        int views = ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount();
        click(tab.findViewById(R.id.addremind));
        assertEquals(main.getString(R.string.drink_too_much_times), ShadowToast.getTextOfLatestToast());
        assertEquals(views, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
        db.deleteClcok(db.getAllClocks().get(0));
        click(tab.findViewById(R.id.addremind));
        assertNotNull(top().findViewById(R.id.wheel1));
    }

    @Test
    public void autoGenerateReplacesTheRemindersFromWakeRestAndInterval() throws InterruptedException {
        RemindModel old = storedClock("03:33");
        View tab = tab(1);
        AlarmTools.dealAlarm(main, old);
        awaitArmed(old.id);
        click(tab.findViewById(R.id.auto_gen));
        click(top().findViewById(R.id.confirm));
        // 08:00 + 10 min, every 120 min, while before the rest hour 20:00
        List<String> expected = Arrays.asList("08:10", "10:10", "12:10", "14:10", "16:10", "18:10");
        idleUntil("generated reminders", () -> times().equals(expected));
        assertNull(alarmOf(old.id));
        for (RemindModel clock : db.getAllClocks()) {
            awaitArmed(clock.id);
        }
        idleUntil("the list", () -> ((ViewGroup) tab.findViewById(R.id.remind_container)).getChildCount() == 6);
    }

    @Test
    public void sexChangeRecalculatesTheTargetAndRegeneratesReminders() throws InterruptedException {
        View tab = tab(1);
        click(tab.findViewById(R.id.click_item1));
        click(top().findViewById(R.id.man_icon));
        assertEquals(0, db.getUserInfo().sex);
        idleFor(1000);
        click(top().findViewById(R.id.confirm));
        assertEquals(Constants.plan_volume[0][0][0] * 60, db.getUserInfo().target);
        assertTrue(sent("update_all"));
        assertEquals(main.getString(R.string.sex_nan), ((TextView) tab.findViewById(R.id.sex)).getText().toString());
        assertTrue(((TextView) tab.findViewById(R.id.gailan)).getText().toString().contains(String.valueOf(Constants.plan_volume[0][0][0] * 60)));
        idleUntil("regenerated reminders", () -> times().size() == 6);
    }

    @Test
    public void weightAndIntervalAreStoredAndCancelKeepsTheReminders() throws InterruptedException {
        storedClock("09:00");
        View tab = tab(1);
        click(tab.findViewById(R.id.click_item2));
        wheel(R.id.wheel1, 69);
        click(top().findViewById(R.id.finish));
        assertEquals(70, db.getUserInfo().weight);
        idleFor(1000);
        click(top().findViewById(R.id.cancel));
        assertEquals(Constants.plan_volume[1][0][0] * 70, db.getUserInfo().target);
        assertEquals("70kg", ((TextView) tab.findViewById(R.id.weight)).getText().toString());

        click(tab.findViewById(R.id.tixingjiange));
        wheel(R.id.wheel1, 3);
        click(top().findViewById(R.id.finish));
        assertEquals(60, db.getUserInfo().remindSper);
        idleFor(1500);
        assertEquals("60", ((TextView) tab.findViewById(R.id.tixingjiange_text)).getText().toString());
        click(top().findViewById(R.id.cancel));
        idleFor(1000);
        assertEquals(Arrays.asList("09:00"), times());
    }

    @Test
    public void wakeAndRestLessThanEightHoursApartAreRefused() {
        View tab = tab(1);
        click(tab.findViewById(R.id.click_item3));
        wheel(R.id.wheel3, 15);
        click(top().findViewById(R.id.finish));
        assertEquals(main.getString(R.string.right_resttime), ShadowToast.getTextOfLatestToast());
        assertEquals("20:00", db.getUserInfo().restTime);
        wheel(R.id.wheel4, 30);
        click(top().findViewById(R.id.finish));
        assertEquals("20:00", db.getUserInfo().restTime);
        wheel(R.id.wheel4, 0);
        wheel(R.id.wheel3, 16);
        click(top().findViewById(R.id.finish));
        assertEquals("16:00", db.getUserInfo().restTime);
        idleFor(1000);
        assertNotNull(top().findViewById(R.id.button_layout));
    }

    @Test
    public void targetSeekBarStoresTheTarget() {
        View tab = tab(1);
        SeekBar seek = tab.findViewById(R.id.remind_seek);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30, true);
        assertEquals(3000, db.getUserInfo().target);
        assertTrue(((TextView) tab.findViewById(R.id.gailan)).getText().toString().contains("3000"));
        shadowOf(app).clearBroadcastIntents();
        idleFor(1200);
        assertTrue(sent("update_all"));
    }

    @Test
    public void drinkingPlanIsChosenThroughItsPopupAndConfirmed() {
        View tab = tab(1);
        click(tab.findViewById(R.id.plan_layotu2));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup skins = popup.getContentView().findViewById(R.id.container);
        assertEquals(Constants.plan_res[1].length, skins.getChildCount());
        click(skins.getChildAt(2));
        assertFalse(popup.isShowing());
        assertEquals(Constants.plan_name[1][2], ((TextView) tab.findViewById(R.id.plan_name2)).getText().toString());
        assertEquals(2, DataShare.getValue("skin_index1"));
        click(top().findViewById(R.id.confirm));
        InfoModel user = db.getUserInfo();
        assertEquals(102, user.planIndex);
        assertEquals(Constants.plan_volume[1][1][2] * 60, user.target);

        // a plan of one kind asks at once; cancel keeps the plan
        click(tab.findViewById(R.id.plan_layotu4));
        click(top().findViewById(R.id.cancel));
        assertEquals(102, db.getUserInfo().planIndex);
    }

    @Test
    public void titleSwitchTurnsEveryAlarmOffAndOn() throws InterruptedException {
        RemindModel first = storedClock("09:00");
        RemindModel second = storedClock("15:00");
        tab(1);
        AlarmTools.dealAlarm(main, first);
        AlarmTools.dealAlarm(main, second);
        awaitArmed(first.id);
        awaitArmed(second.id);
        SwitchButton all = main.findViewById(R.id.rightBtn);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertTrue(all.isChecked());
        tap(all);
        assertEquals(0, DataShare.getValue("remindmain", 1));
        assertNull(alarmOf(first.id));
        assertNull(alarmOf(second.id));
        assertTrue(sent("all_reminder_switch"));
        assertEquals(main.getString(R.string.tixing_close), ShadowToast.getTextOfLatestToast());
        tap(all);
        assertEquals(1, DataShare.getValue("remindmain", 1));
        awaitArmed(first.id);
        awaitArmed(second.id);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(500);
    }

    @Test
    public void keepAliveGuideOpensTheHelpPageAndTheSettings() {
        DataShare.putValue("KEY_NOTIFICATION", 0);
        Constants.NEED_SHOW_PERMISSION = true;   // static: the guide's first showing in an earlier test cleared it
        tab(1);
        View guide = top();
        ViewPager pages = guide.findViewById(R.id.permission_page);
        assertEquals(2, pages.getAdapter().getCount());
        click(guide.findViewById(R.id.confirm));
        Intent help = nextStarted();
        assertEquals(HelperActivity.class.getName(), help.getComponent().getClassName());
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, help).setup().get();
        assertEquals("file:///android_asset/help/index.html", shadowOf((WebView) helper.findViewById(R.id.weibview)).getLastLoadedUrl());
        pages.setCurrentItem(1);
        click(guide.findViewById(R.id.confirm));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted().getAction());
        // closed with notifications off, it offers their settings page
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        click(guide.findViewById(R.id.close_btn));
        idleFor(1000);
        click(top().findViewById(R.id.confirm));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());
        idleFor(1000);

        click(tab(3).findViewById(R.id.quanxianshezhi));
        assertNotNull(top().findViewById(R.id.permission_page));
    }
}
