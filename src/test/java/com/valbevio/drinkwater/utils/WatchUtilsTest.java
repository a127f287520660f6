package com.valbevio.drinkwater.utils;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.P2pClient;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.AlarmActivity;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.activity.DrinkApplication;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.ZnsbActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.node.NodeApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J24: the smartwatch sync with Huawei, Honor and Xiaomi watches, through the watch SDKs' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WatchUtilsTest {
    private static final String MARK = "&EOF&";
    private static final Class<?>[] WATCHES = {HuaWeiWatchUtils.class, XiaomiWatchUtils.class};
    private DrinkApplication app;
    private Database db;

    @Before
    public void reset() throws Exception {
        // statics: an earlier test of this JVM may have ended in the middle of a sync, with a watch away or connected
        EventBus.getDefault().removeAllStickyEvents();
        for (Class<?> c : WATCHES) {
            field(c, "isDataSyncing").set(null, false);
        }
        HuaWeiWatchUtils.orderQueue.clear();
        XiaomiWatchUtils.orderQueue.clear();
        Device.connected = true;
        NodeApi.connected = true;
        P2pClient.sentMessages.clear();
        MessageApi.sentMessages.clear();
        app = (DrinkApplication) RuntimeEnvironment.getApplication();
        db = Database.getInstance(app);
    }

    @Test
    public void huaweiWatchFromTheHomeTab() throws Exception {
        MainActivity main = start();
        ZnsbActivity znsb = chooseWatch(main, 0, 0);
        assertEquals("Watch", text(znsb, R.id.dev_name));
        assertTrue(ShadowToast.showedToast("连接设备成功 : Watch"));
        assertPayload(lastPayload(P2pClient.sentMessages));
        drinkOnTheWatch(() -> P2pClient.deliverFromWatch("{\"type\":2,\"volumeIndex\":7}".getBytes()), 2, 7);
        assertPayload(lastPayload(P2pClient.sentMessages));
    }

    @Test
    public void honorWatchFromTheMeTab() throws Exception {
        MainActivity main = start();
        ZnsbActivity znsb = chooseWatch(main, 3, 1);
        assertEquals("Watch", text(znsb, R.id.dev_name));
        assertPayload(lastPayload(P2pClient.sentMessages));
        drinkOnTheWatch(() -> P2pClient.deliverFromWatch("{\"type\":5,\"volumeIndex\":3}".getBytes()), 5, 3);
        assertPayload(lastPayload(P2pClient.sentMessages));
    }

    @Test
    public void xiaomiWatchFromTheHomeTab() throws Exception {
        MainActivity main = start();
        ZnsbActivity znsb = chooseWatch(main, 0, 2);
        assertEquals("设备已连接", text(znsb, R.id.dev_name));
        assertPayload(lastPayload(MessageApi.sentMessages));
        int bottle = DataShare.getValue("bottle_type_index");
        drinkOnTheWatch(() -> MessageApi.deliverFromWatch("{\"data\":\"drink\"}".getBytes()),
                bottle, DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle]));
        assertPayload(lastPayload(MessageApi.sentMessages));
    }

    @Test
    public void huaweiWithTheWatchAwayTheAppSaysSoAndALaterSyncRuns() throws Exception {
        MainActivity main = start();
        Device.connected = false;
        ZnsbActivity znsb = chooseWatch(main, 0, 0, "没有搜索到可用的设备");
        assertTrue(P2pClient.sentMessages.isEmpty());
        Device.connected = true;
        syncAgain(znsb);
        assertPayload(lastPayload(P2pClient.sentMessages));
    }

    @Test
    public void xiaomiWithNoWatchAtStartSyncsOnceOneConnects() throws Exception {
        field(XiaomiWatchUtils.class, "nodeId").set(null, null);   // static: found by an earlier test's start
        NodeApi.connected = false;
        DataShare.putValue("watch_type", 2);
        Analytics.acceptPrivacyConsent(app);
        app.initSdkIfNeeded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // sends the Sync order
        idleFor(1000);
        click(tab(main, 0).findViewById(R.id.znsb_layout));
        click(main.findViewById(R.id.text3));
        ZnsbActivity znsb = Robolectric.buildActivity(ZnsbActivity.class, nextStarted()).setup().get();
        idleFor(1000);
        assertEquals("", text(znsb, R.id.dev_name));
        assertTrue(MessageApi.sentMessages.isEmpty());
        NodeApi.connected = true;
        click(znsb.findViewById(R.id.sync_button));   // finds the watch
        assertEquals("设备已连接", text(znsb, R.id.dev_name));
        syncAgain(znsb);
        assertPayload(lastPayload(MessageApi.sentMessages));
    }

    @Test
    public void ordersAndLongDataAreFramedInChunks() throws Exception {
        start();
        WatchUtils.WATCH_TYPE = 0;
        WatchUtils.sendOrder(app, WatchUtils.ORDER.ALARM);
        settle();
        assertEquals("[connect test, Alarm]", received(P2pClient.sentMessages).toString());
        assertEquals(MARK + "Alarm" + MARK, new String(P2pClient.sentMessages.get(1)));

        StringBuilder data = new StringBuilder();
        while (data.length() < 2500) {
            data.append("0123456789");
        }
        XiaomiWatchUtils.startDataSyncExt(app, null, false, data.toString());
        idleUntil("three chunks", () -> MessageApi.sentMessages.size() == 3);
        int[] lengths = {MARK.length() + 1000, 1000, 500 + MARK.length()};
        for (int i = 0; i < 3; i++) {
            assertEquals(lengths[i], MessageApi.sentMessages.get(i).length);
        }
        assertEquals("[" + data + "]", received(MessageApi.sentMessages).toString());
    }

    @Test
    public void whatTheWatchSendsIsParsed() throws Exception {
        start();   // the Huawei sync registered the receiver
        String userId = db.getUserInfo().getUserId();
        Date day = DateUtil.toDate("2001-02-03", "yyyy-MM-dd");
        DayModel before = db.getDayModelByDate(userId, day);
        String drink = "{\"type\":3,\"volumeIndex\":4,\"date\":\"2001-02-03\",\"time\":\"08:00:00\"}";
        P2pClient.deliverFromWatch((MARK + "[" + drink + ",").getBytes());
        P2pClient.deliverFromWatch((drink + "]" + MARK).getBytes());
        settle();
        DayModel after = db.getDayModelByDate(userId, day);
        int volume = Constants.getVolumeByBottleAndIndex(3, 4);
        assertEquals((before == null ? 0 : before.getTotalVolume()) + 2 * volume, after.getTotalVolume());
        assertEquals("fromWatch", db.getHistoryInDay(userId, day).get(0).text);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update_all".equals(i.getAction())));
        assertPayload(lastPayload(P2pClient.sentMessages));   // the new totals go back to the watch

        P2pClient.sentMessages.clear();
        P2pClient.deliverFromWatch("sync".getBytes());
        settle();
        assertPayload(lastPayload(P2pClient.sentMessages));

        before = after;
        MessageApi.deliverFromWatch(JSON.toJSONString(new JSONObject().fluentPut("data", MARK + "[" + drink + "]" + MARK)).getBytes());
        MessageApi.deliverFromWatch((MARK + "[" + drink + "]" + MARK).getBytes());   // not JSON: taken as it is
        settle();
        after = db.getDayModelByDate(userId, day);
        assertEquals(before.getTotalVolume() + 2 * volume, after.getTotalVolume());
    }

    /** Consent given, the app started (its first run rebuilds the reminders and syncs them to the default Huawei watch). */
    private MainActivity start() throws Exception {
        Analytics.acceptPrivacyConsent(app);
        app.initSdkIfNeeded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the first-run sync", () -> received(P2pClient.sentMessages).stream().anyMatch(m -> m.startsWith("{")));
        settle();
        P2pClient.sentMessages.clear();
        MessageApi.sentMessages.clear();
        return main;
    }

    private ZnsbActivity chooseWatch(MainActivity main, int tab, int type) throws Exception {
        return chooseWatch(main, tab, type, "发送数据成功");
    }

    /** The tab's smartwatch entry, the watch's button in the dialog, then the watch screen until its result toast. */
    private ZnsbActivity chooseWatch(MainActivity main, int tab, int type, String toast) throws Exception {
        click(tab(main, tab).findViewById(R.id.znsb_layout));
        click(main.findViewById(new int[]{R.id.text1, R.id.text2, R.id.text3}[type]));
        assertEquals(type, DataShare.getValue("watch_type"));
        assertEquals(type, WatchUtils.WATCH_TYPE);
        Intent intent = nextStarted();
        assertEquals(ZnsbActivity.class.getName(), intent.getComponent().getClassName());
        ZnsbActivity znsb = Robolectric.buildActivity(ZnsbActivity.class, intent).setup().get();
        idleUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        return znsb;
    }

    private void syncAgain(ZnsbActivity znsb) throws Exception {
        click(znsb.findViewById(R.id.sync_button));
        idleUntil("sent", () -> "发送数据成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }

    private static View tab(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.page);
        pager.setCurrentItem(tab);
        idleFor(500);
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).getView();
    }

    /** A drink taken on the watch while a reminder is up: stored as a drink of the app, and the reminder closes. */
    private void drinkOnTheWatch(Runnable send, int bottle, int index) throws Exception {
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class,
                new Intent(app, AlarmActivity.class).putExtra("data", db.getAllClocks().get(0))).setup().get();
        String userId = db.getUserInfo().getUserId();
        int total = db.getTodayModel(userId).getTotalVolume();
        int rows = db.getHistoryInDay(userId, new Date()).size();
        send.run();
        settle();
        assertEquals(total + Constants.getVolumeByBottleAndIndex(bottle, index), db.getTodayModel(userId).getTotalVolume());
        List<HistoryModel> history = db.getHistoryInDay(userId, new Date());
        assertEquals(rows + 1, history.size());
        HistoryModel last = history.get(0);
        for (HistoryModel h : history) {
            last = h.id > last.id ? h : last;
        }
        assertEquals("fromWatch", last.text);
        assertEquals(bottle, last.type);
        assertEquals(index, last.volumeIndex);
        idleFor(1500);
        assertTrue(alarm.isFinishing());
    }

    /** The watch got today's reminders, totals, drinks, target and bottle as the app has them. */
    private void assertPayload(JSONObject data) {
        InfoModel user = db.getUserInfo();
        List<String> clocks = new ArrayList<>();
        for (RemindModel clock : db.getAllClocks()) {
            clocks.add(clock.time);
        }
        assertTrue(clocks.size() > 0);
        List<String> sentClocks = new ArrayList<>();
        for (Object clock : data.getJSONArray("clockList")) {
            sentClocks.add(((JSONObject) clock).getString("time"));
            assertEquals(1, ((JSONObject) clock).size());
        }
        assertEquals(clocks, sentClocks);
        DayModel today = db.getTodayModel(user.getUserId());
        JSONObject day = data.getJSONArray("dayList").getJSONObject(0);
        assertEquals(today.date, day.getString("date"));
        assertEquals(today.getTotalVolume(), day.getIntValue("totalVolume"));
        assertEquals(today.getTotalCount(), day.getIntValue("totalCount"));
        List<HistoryModel> history = db.getHistoryInDay(user.getUserId(), new Date());
        JSONArray items = data.getJSONArray("itemList");
        assertEquals(Math.min(30, history.size()), items.size());
        for (int i = 0; i < items.size(); i++) {
            HistoryModel h = history.get(i);
            assertEquals(h.time, items.getJSONObject(i).getString("time"));
            assertEquals(Constants.getVolumeByBottleAndIndex(h.type, h.volumeIndex), items.getJSONObject(i).getIntValue("volume"));
        }
        assertEquals(user.getTarget(), data.getIntValue("target"));
        int bottle = DataShare.getValue("bottle_type_index");
        int index = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle]);
        assertEquals(bottle, data.getIntValue("bottleType"));
        assertEquals(index, data.getIntValue("bottleVolumeIndex"));
        assertEquals(Constants.getEffectVolume(bottle, index), data.getIntValue("bottleVolume"));
    }

    private static JSONObject lastPayload(List<byte[]> sent) {
        List<String> messages = received(sent);
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).startsWith("{")) {
                return JSON.parseObject(messages.get(i));
            }
        }
        throw new AssertionError("no data sent: " + messages);
    }

    /** The framed messages the watch received, each joined from its chunks, without the marks. */
    private static List<String> received(List<byte[]> sent) {
        List<String> messages = new ArrayList<>();
        StringBuilder message = null;
        synchronized (sent) {
            for (byte[] bytes : sent) {
                String chunk = new String(bytes);
                if (message == null) {
                    assertTrue(chunk, chunk.startsWith(MARK));
                    message = new StringBuilder();
                    chunk = chunk.substring(MARK.length());
                }
                if (chunk.endsWith(MARK)) {
                    messages.add(message.append(chunk, 0, chunk.length() - MARK.length()).toString());
                    message = null;
                } else {
                    message.append(chunk);
                }
            }
        }
        return messages;
    }

    /** Runs the main looper until no watch job is running (each keeps isDataSyncing set from start to end). */
    private static void settle() throws Exception {
        idleFor(100);
        idleUntil("the watch jobs end", () -> {
            try {
                for (Class<?> c : WATCHES) {
                    if (field(c, "isDataSyncing").getBoolean(null)) {
                        return false;
                    }
                }
                return true;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static String text(ZnsbActivity znsb, int id) {
        return ((TextView) znsb.findViewById(id)).getText().toString();
    }
}
