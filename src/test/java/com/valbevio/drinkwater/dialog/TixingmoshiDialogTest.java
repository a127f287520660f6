package com.valbevio.drinkwater.dialog;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.suke.widget.SwitchButton;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.LoginActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J18: the reminder preferences of the Me tab: mode (TixingmoshiDialog), ring type (RingDialog), switches, text. */
@RunWith(RobolectricTestRunner.class)
public class TixingmoshiDialogTest {
    private static StandInServer server;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** The local user signs in as a new account of the stand-in, as a sign-in stores it; null signs out. */
    private static String signIn(String code) {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        InfoModel user = db.getUserInfo();
        user.setUserId(code == null ? "" : server.signIn(code, JSON.parseObject(JSON.toJSONString(user))));
        db.updateUserInfo(user);
        return user.getUserId();
    }

    /** The app's main screen, on its Me tab. */
    private View meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.get().findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idleFor(500);
        ViewPager pager = main.get().findViewById(R.id.page);
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3).getView();
    }

    private void chooseMode(View me, int layout) {
        click(me.findViewById(R.id.tixingmoshi));
        click(main.get().findViewById(layout));
        idleFor(1000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<Object> openClockTimes() {
        List<Object> times = new ArrayList<>();
        for (RemindModel clock : Database.getInstance(RuntimeEnvironment.getApplication()).getAllClocks()) {
            if (clock.isOpen) {
                times.add(clock.time);
            }
        }
        return times;
    }

    @Test
    public void notificationAndPopupModes() throws Exception {
        String userId = signIn("mode");
        View me = meTab();
        chooseMode(me, R.id.tongzhi_layout);
        assertEquals(1, DataShare.getValue("tanchuang_moshi"));
        assertEquals("通知模式", text(me, R.id.tixingmoshi_txt));
        assertFalse(me.findViewById(R.id.tips_edit).isEnabled());
        idleUntil("the open reminders are sent", () -> !server.clocks(userId).isEmpty());
        assertEquals(openClockTimes(), server.clocks(userId));

        chooseMode(me, R.id.tanchuagn_layout);
        assertEquals(0, DataShare.getValue("tanchuang_moshi"));
        assertEquals("弹窗模式", text(me, R.id.tixingmoshi_txt));
        assertTrue(me.findViewById(R.id.tips_edit).isEnabled());
        idleUntil("the reminders are cleared", () -> server.clocks(userId).isEmpty());
    }

    @Test
    public void notificationModeNeedsSignInAndNotifications() throws Exception {
        signIn(null);
        View me = meTab();
        chooseMode(me, R.id.tongzhi_layout);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, DataShare.getValue("tanchuang_moshi"));

        String userId = signIn("notifications-off");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        me = meTab();
        chooseMode(me, R.id.tongzhi_layout);
        click(main.get().findViewById(R.id.confirm));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(0, DataShare.getValue("tanchuang_moshi"));
        main.pause().stop();
        shadowOf(notifications).setNotificationsEnabled(true);
        main.restart().resume();
        assertEquals(1, DataShare.getValue("tanchuang_moshi"));
        assertEquals("通知模式", text(me, R.id.tixingmoshi_txt));
        idleUntil("the open reminders are sent", () -> !server.clocks(userId).isEmpty());
        assertEquals(openClockTimes(), server.clocks(userId));

        // the ring type, the ringtone and the reminder text are for the popup mode only
        for (int row : new int[]{R.id.tixingfangshi, R.id.tixinglingsheng, R.id.tips_choose}) {
            ShadowToast.reset();
            click(me.findViewById(row));
            assertEquals("仅支持弹窗模式", ShadowToast.getTextOfLatestToast());
        }
        assertNull(nextStarted());
    }

    @Test
    public void ringTypeIsStored() {
        View me = meTab();
        click(me.findViewById(R.id.tixingfangshi));
        TextView vibrateOnly = main.get().findViewById(R.id.text3);
        assertEquals("仅震动", vibrateOnly.getText().toString());
        click(vibrateOnly);
        assertEquals(2, DataShare.getValue("tixingfangshi"));
        assertEquals("仅震动", text(me, R.id.tixingfangshi_txt));
        assertEquals("仅震动", text(meTab(), R.id.tixingfangshi_txt));
    }

    @Test
    public void switchesAndReminderText() {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        View me = meTab();
        SwitchButton sound = me.findViewById(R.id.yinxiao_btn);
        assertTrue(sound.isChecked());
        sound.toggle();
        idleFor(500);
        assertEquals(0, DataShare.getValue("yinxiao_open", 1));
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        sound.toggle();
        idleFor(500);
        assertEquals(1, DataShare.getValue("yinxiao_open", 1));

        SwitchButton keepReminding = me.findViewById(R.id.continue_btn);
        int before = db.getUserInfo().getContinueRemind();
        assertEquals(before == 1, keepReminding.isChecked());
        keepReminding.toggle();
        idleFor(500);
        assertEquals(1 - before, db.getUserInfo().getContinueRemind());

        ((EditText) me.findViewById(R.id.tips_edit)).setText("喝杯水歇一歇");
        click(me.findViewById(R.id.tips_choose));
        assertEquals("喝杯水歇一歇", db.getUserInfo().getRemindText());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        ((EditText) me.findViewById(R.id.tixing_text)).setText("该喝水了");
        click(me.findViewById(R.id.choose));
        assertEquals("该喝水了", DataShare.getStringValue("tixing_content"));
        assertEquals("该喝水了", text(meTab(), R.id.tixing_text));
    }
}
