package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.DrinkUtils;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J23: the task screen (sign in for the day, the 7-day row, the task list), opened from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    private String signIn() {
        String userId = server.signIn(UUID.randomUUID().toString(), null);
        InfoModel user = Database.getInstance(app).getUserInfo();
        user.userId = userId;
        Database.getInstance(app).updateUserInfo(user);
        return userId;
    }

    /** Opens the task screen and waits for the user and the task list from the server. */
    private static TaskActivity tasks(Intent intent) throws InterruptedException {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        idleUntil("the task list", () -> taskRows(tasks).getChildCount() > 0);
        return tasks;
    }

    private static LinearLayout taskRows(TaskActivity tasks) {
        return tasks.findViewById(R.id.container);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String day(TaskActivity tasks, int n) {
        return text(tasks.getWindow().getDecorView(),
                tasks.getResources().getIdentifier("day_text_" + n, "id", tasks.getPackageName()));
    }

    private static void awaitToast(String text) throws InterruptedException {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void qiandaoOpensTheTaskScreenWhereTheUserSignsInForTheDay() throws InterruptedException {
        String userId = signIn();
        Constants.CAN_SHOW_PRODUCT = false;
        View qiandao = Robolectric.buildActivity(PackageActivity.class).setup().get().findViewById(R.id.qiandao);
        assertEquals(View.GONE, qiandao.getVisibility());
        Constants.CAN_SHOW_PRODUCT = true;   // as the server's showProduct=1 sets it at launch
        qiandao = Robolectric.buildActivity(PackageActivity.class).setup().get().findViewById(R.id.qiandao);
        assertEquals(View.VISIBLE, qiandao.getVisibility());
        click(qiandao);
        Intent intent = nextStarted();
        assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());

        TaskActivity tasks = tasks(intent);
        assertEquals("签到", text(tasks.getWindow().getDecorView(), R.id.ad_button));
        assertEquals("1天", day(tasks, 1));
        click(tasks.findViewById(R.id.ad_button));
        awaitToast("签到成功，获得10金币");
        assertEquals(userId, server.lastRequest("/drinkwater/main/checkReward").field("userId"));

        // back on the screen: the 7-day row and the totals show the day signed
        tasks = tasks(intent);
        View screen = tasks.getWindow().getDecorView();
        assertEquals("今日已签到", text(screen, R.id.ad_button));
        assertEquals("10", day(tasks, 1));
        assertEquals("2天", day(tasks, 2));
        assertEquals("当前获得10金币", text(screen, R.id.total_amount));
        assertTrue(text(screen, R.id.tip_text).startsWith("您已经连续签到1天"));
        click(tasks.findViewById(R.id.ad_button));
        awaitToast("今日已签到");
        assertEquals(1, server.user(userId).get("totalSign"));

        click(tasks.findViewById(R.id.sign_record));
        RecyclerView records = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(1, records.getAdapter().getItemCount());
    }

    @Test
    public void aTaskDoneIsReportedAndShowsItsReward() throws InterruptedException {
        String userId = signIn();
        TaskActivity tasks = tasks(null);
        View row = taskRows(tasks).getChildAt(0);
        assertEquals("首次喝水", text(row, R.id.taskName));
        assertEquals("未完成", text(row, R.id.button));
        click(row.findViewById(R.id.button));
        assertEquals("请在首页点击喝水完成任务", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/drinkwater/task/syncTaskResult"));

        DrinkUtils.drinkByBottleAndIndex(app, null, null, 0, 15);
        idleUntil("the drink is sent", () -> !server.drinks(userId).isEmpty());
        tasks = tasks(null);
        View done = taskRows(tasks).getChildAt(0);
        assertEquals("领取", text(done, R.id.button));
        click(done.findViewById(R.id.button));
        awaitToast("获得任务奖励50金币");
        StandInServer.Request sent = server.lastRequest("/drinkwater/task/syncTaskResult");
        assertEquals(userId, sent.field("userId"));
        assertEquals("1", sent.field("taskId"));
        assertEquals("0", sent.field("type"));
        TaskActivity shown = tasks;
        idleUntil("the reward", () -> text(taskRows(shown).getChildAt(0), R.id.reward).equals("+50金币"));
        assertEquals("已领取", text(taskRows(shown).getChildAt(0), R.id.button));
    }

    @Test
    public void signedOutTheTaskScreenSendsToLogin() {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.no_content_layout).getVisibility());
        for (int id : new int[]{R.id.no_content_layout, R.id.ad_button, R.id.sign_record}) {
            click(tasks.findViewById(id));
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }
}
