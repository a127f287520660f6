package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.ChartModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.DrinkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J25: the chat buddy (ChatActivity, ChatManagerActivity, ChatSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String NLP = "/fcgi-bin/nlp/nlp_textchat";
    private static final String GREETING = "Hi，我是你的喝水监督人，不要偷懒哦~";
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void signIn() {
        userId = server.signIn(UUID.randomUUID().toString(), null);
        InfoModel user = Database.getInstance(app).getUserInfo();
        user.userId = userId;
        Database.getInstance(app).updateUserInfo(user);
    }

    private static ChatActivity chat() {
        return Robolectric.buildActivity(ChatActivity.class).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The row at an adapter position (0 is the newest, at the bottom). */
    private static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<ChartModel> rows() {
        List<ChartModel> rows = new ArrayList<>();
        for (ChartModel row : Database.getInstance(app).getAllChat()) {
            if (userId.equals(row.createUserId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows are dated by the real clock to the millisecond and listed in that order: let some pass. */
    private static void send(ChatActivity chat, String message) throws InterruptedException {
        Thread.sleep(5);
        ((TextView) chat.findViewById(R.id.msgEdit)).setText(message);
        click(chat.findViewById(R.id.send));
        Thread.sleep(5);
    }

    @Test
    public void chatButtonOpensTheChatThatGreetsStoresAndAnswers() throws InterruptedException {
        DataShare.putValue("CHAT_NUM", 1);   // a new install's quota (the user row, kept in this JVM, is not new)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (nextStarted() != null) {
            // what the main screen started on its own
        }
        click(main.findViewById(R.id.main_add));
        Intent intent = nextStarted();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals(GREETING, text(row(chat, 0), R.id.content));
        assertEquals("小水滴", text(chat.getWindow().getDecorView(), R.id.name));
        assertEquals("1", text(chat.getWindow().getDecorView(), R.id.chat_num));

        send(chat, "hello there");
        assertEquals("hello there", text(row(chat, 0), R.id.content));
        assertEquals("hello there", rows().get(1).content);
        assertEquals(0, DataShare.getValue("CHAT_NUM"));
        assertEquals("0", text(chat.getWindow().getDecorView(), R.id.chat_num));

        idleFor(1000);
        assertEquals(3, list(chat).getAdapter().getItemCount());
        idleUntil("the robot's question is sent", () -> server.lastRequest("/fcgi-bin/nlp/nlp_textchat") != null);
        assertEquals("hello there", server.lastRequest("/fcgi-bin/nlp/nlp_textchat").field("question"));
        String answer = "你说“hello there”，我听到啦。记得多喝水哦。";
        idleUntil("the answer is shown", () -> answer.equals(text(row(chat, 0), R.id.content)));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.bb1_layout).getVisibility());
        assertEquals("robot", rows().get(2).talkingUserId);
        assertEquals(answer, rows().get(2).content);
        assertEquals("小水滴", text(chat.getWindow().getDecorView(), R.id.name));
    }

    /** The list is drawn again (the buddy's settings changed) while the answer is on the way. */
    @Test
    public void aRowDrawnAgainWhileItsAnswerIsOnTheWayAsksOnceAndShowsItsAnswer() throws InterruptedException {
        DataShare.putValue("CHAT_NUM", 1);
        ChatActivity chat = chat();
        send(chat, "once");
        idleFor(1000);
        list(chat);   // the robot's row is drawn and asks
        chat.sendBroadcast(new Intent("chat_info_change"));
        idleFor(100);
        list(chat);
        String answer = "你说“once”，我听到啦。记得多喝水哦。";
        idleUntil("the answer is shown", () -> answer.equals(text(row(chat, 0), R.id.content)));
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.loading_content).getVisibility());
        assertEquals(GREETING, text(row(chat, 2), R.id.content));
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.bb1_layout).getVisibility());
        assertEquals(1, server.requests().stream().filter(r -> NLP.equals(r.path) && "once".equals(r.field("question"))).count());
    }

    /** The robot's server can't be reached: it stops typing, the user is told, and can send again. */
    @Test
    public void aFailedAnswerStopsTheTypingAndTheNextMessageGoesOut() throws Exception {
        DataShare.putValue("CHAT_NUM", 2);
        ChatActivity chat = chat();
        server.close();
        try {
            send(chat, "anyone there");
            idleUntil("the failure is told", () -> chat.getString(R.string.bad_connect).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = StandInServer.start(80, 443);
        }
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.loading_content).getVisibility());
        assertEquals("小水滴", text(chat.getWindow().getDecorView(), R.id.name));
        send(chat, "hello again");
        assertEquals("hello again", rows().get(3).content);
    }

    @Test
    public void theDailyQuotaIsRefilledByDrinkingElseVipIsOffered() throws InterruptedException {
        DataShare.putValue("CHAT_NUM", 0);
        ChatActivity chat = chat();
        send(chat, "hi");
        Intent vip = nextStarted();
        assertEquals(VipBuyDialogActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(chat.getString(R.string.vip_function_chat), vip.getStringExtra(VipBuyDialogActivity.INTENT_DESC));
        assertEquals(1, rows().size());   // the greeting only

        DrinkUtils.drinkByBottleAndIndex(app, null, null, 0, 15);   // 200 ml: counted toward the next 500
        assertEquals(0, DataShare.getValue("CHAT_NUM"));
        assertEquals(200, DataShare.getValue("NEXT_CHAT_VOLUME"));
        DrinkUtils.drinkByBottleAndIndex(app, null, null, 0, 50);   // 550 ml: one more chat, 250 carried
        assertEquals(1, DataShare.getValue("CHAT_NUM"));
        assertEquals(250, DataShare.getValue("NEXT_CHAT_VOLUME"));
        chat = chat();
        assertEquals("1", text(chat.getWindow().getDecorView(), R.id.chat_num));
        send(chat, "hi");
        assertEquals("hi", rows().get(1).content);
        assertEquals(0, DataShare.getValue("CHAT_NUM"));

        DataShare.putValue("CHAT_NUM", 3);
        DrinkUtils.drinkByBottleAndIndex(app, null, null, 0, 50);   // at most 3
        assertEquals(3, DataShare.getValue("CHAT_NUM"));

        InfoModel user = Database.getInstance(app).getUserInfo();
        user.isVip = 1;
        Database.getInstance(app).updateUserInfo(user);
        DataShare.putValue("CHAT_NUM", 0);
        chat = chat();
        assertEquals(View.GONE, chat.findViewById(R.id.chat_num).getVisibility());
        send(chat, "vip");
        assertEquals("vip", text(row(chat, 0), R.id.content));
    }

    @Test
    public void pullingDownLoadsOlderMessages() {
        DataShare.putValue("firstaddDefaultChat", 1);   // the chat was opened before
        for (int i = 1; i <= 12; i++) {
            ChartModel model = new ChartModel();
            model.setTalkingUserId(userId);
            model.setCreateUserId(userId);
            model.setContent("m" + i);
            model.setDate(String.format("2024-01-01 10:%02d:00:000", i));
            Database.getInstance(app).insertChart(model);
        }
        ChatActivity chat = chat();
        RecyclerView list = list(chat);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("m12", text(row(chat, 0), R.id.content));
        list.scrollToPosition(9);
        list(chat);

        View refresh = chat.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 60, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        idleFor(600);
        assertEquals(12, list(chat).getAdapter().getItemCount());
        assertEquals("m1", text(row(chat, 11), R.id.content));
    }

    @Test
    public void theManagerDeletesTheSelectedMessages() throws InterruptedException {
        DataShare.putValue("CHAT_NUM", 1);
        ChatActivity chat = chat();
        send(chat, "delete me");   // and manage at once, before the robot's turn
        click(chat.findViewById(R.id.manager));
        Intent intent = nextStarted();
        assertEquals(ChatManagerActivity.class.getName(), intent.getComponent().getClassName());
        ChatManagerActivity manager = Robolectric.buildActivity(ChatManagerActivity.class, intent).setup().get();
        assertEquals(2, list(manager).getAdapter().getItemCount());
        View mine = row(manager, 0);
        assertEquals("delete me", text(mine, R.id.content));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.choose).getVisibility());
        click(mine.findViewById(R.id.choose));
        assertTrue(mine.findViewById(R.id.choose).isSelected());
        click(manager.findViewById(R.id.delete));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(manager).getAdapter().getItemCount());
        assertEquals(1, rows().size());
        assertEquals(GREETING, rows().get(0).content);
        assertEquals(1, list(chat).getAdapter().getItemCount());
        assertEquals(GREETING, text(row(chat, 0), R.id.content));
    }

    @Test
    public void settingsChangeTheBuddysNameRelationAndAvatar() throws Exception {
        ChatActivity chat = chat();
        click(row(chat, 0).findViewById(R.id.head_img));   // the buddy's avatar, on the greeting
        Intent intent = nextStarted();
        assertEquals(ChatSettingActivity.class.getName(), intent.getComponent().getClassName());
        ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
        assertEquals("小水滴", text(setting.getWindow().getDecorView(), R.id.nickname));
        ((TextView) setting.findViewById(R.id.nickname)).setText("阿水");
        ((TextView) setting.findViewById(R.id.relation_text)).setText("朋友");

        click(setting.findViewById(R.id.head_layout));
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = new File(app.getCacheDir(), "buddy.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(setting.findViewById(R.id.rightText));
        assertTrue(setting.isFinishing());

        InfoModel user = Database.getInstance(app).getUserInfo();
        assertEquals("阿水", user.chartName);
        assertEquals("朋友", user.chartRelation);
        assertEquals(photo.getPath(), user.chartHeadImg);
        assertEquals("阿水(朋友)", text(chat.getWindow().getDecorView(), R.id.name));
        Bitmap avatar = (Bitmap) AlkLruCache.get(photo.getPath());
        assertNotNull(avatar);
        ImageView head = row(chat, 0).findViewById(R.id.head_img);
        assertSame(avatar, ((BitmapDrawable) head.getDrawable()).getBitmap());
    }
}
