package com.valbevio.drinkwater.sync;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.activity.DrinkApplication;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.VipBuyDialogActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J19: backup and restore from the Me tab's sync row, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilsTest {
    private static final String DONE = "数据同步已完成";
    private static final Date DAY = DateUtil.str2Date("2026-03-01", "yyyy-MM-dd");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Database db = Database.getInstance(app);

    /** Signed in as the app is after register: the stand-in's user, sent the local profile, stored locally. */
    private String signIn(StandInServer server, String code) {
        String userId = server.signIn(code, (JSONObject) JSON.toJSON(db.getUserInfo()));
        db.updateUserInfo(JSON.parseObject(JSON.toJSONString(server.user(userId)), InfoModel.class));
        return userId;
    }

    /** The app started with consent stored; VIP comes back through MainActivity's getUserInfo. */
    private MainActivity vipMain() throws InterruptedException {
        Analytics.acceptPrivacyConsent(app);
        ((DrinkApplication) app).initSdkIfNeeded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("VIP is restored", () -> db.getUserInfo().isVip());
        return main;
    }

    /** Taps the sync row on the Me tab. */
    private static void tapSync(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.page);
        pager.setCurrentItem(3);
        idleFor(500);
        click(((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3).getView().findViewById(R.id.tongbu_layout));
    }

    private NoteModel note(String userId) {
        NoteModel note = new NoteModel();
        note.text = "note of " + userId;
        note.date = "2026-03-01 08:00";
        note.userId = userId;
        note.action = 1;
        note.id = (int) db.insertNote(note);
        return note;
    }

    @Test
    public void aUserWhoIsNotVipGetsTheVipPromptAndNothingIsSent() throws Exception {
        try (StandInServer server = StandInServer.start(80, 443)) {
            note(signIn(server, "free"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            while (nextStarted() != null) {
            }
            tapSync(main);
            Intent prompt = nextStarted();
            assertEquals(VipBuyDialogActivity.class.getName(), prompt.getComponent().getClassName());
            assertEquals(app.getString(R.string.vip_function_sync), prompt.getStringExtra(VipBuyDialogActivity.INTENT_DESC));
            Thread.sleep(200);
            idleFor(500);
            assertNull(server.lastRequest("/drinkwater/main/backup"));
            assertNull(server.lastRequest("/drinkwater/main/fetch"));
        }
    }

    @Test
    public void aVipUserBacksUpNotesAndDaysAndAFreshDatabaseFetchesThemBack() throws Exception {
        try (StandInServer server = StandInServer.start(80, 443)) {
            String userId = signIn(server, "vip");
            server.setVip(userId, true);
            NoteModel note = note(userId);
            DayModel day = new DayModel();
            day.date = "2026-03-01";
            day.userId = userId;
            day.addVolume(0, 250);
            day.id = (int) db.insertDayModel(day);
            tapSync(vipMain());
            idleUntil("the sync ends", () -> DONE.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(note.text, ((Map<?, ?>) server.notes(userId).get(0)).get("text"));
            assertEquals(day.volume, ((Map<?, ?>) server.days(userId).get(0)).get("volume"));
            assertEquals(0, db.getNoteById(userId, note.id).action);
            assertEquals(0, db.getDayModelByDate(userId, DAY).action);

            File file = new File(db.getWritableDatabase().getPath());
            db.close();
            SQLiteDatabase.deleteDatabase(file);
            db.addDefaultUser(app);
            assertNull(db.getNoteById(userId, note.id));
            signIn(server, "vip");
            tapSync(vipMain());
            idleUntil("the records come back", () -> db.getNoteById(userId, note.id) != null
                    && db.getDayModelByDate(userId, DAY) != null);
            assertEquals(note.text, db.getNoteById(userId, note.id).text);
            assertEquals(250, db.getDayModelByDate(userId, DAY).getTotalVolume());
        }
    }

    @Test
    public void aSyncWhoseRecordsWereAllSentStillFetchesAndEnds() throws Exception {
        try (StandInServer server = StandInServer.start(80, 443)) {
            String userId = signIn(server, "sent");
            server.setVip(userId, true);
            NoteModel note = note(userId);
            note.action = 0;
            db.updateNoteAction(note);
            tapSync(vipMain());
            idleUntil("the sync ends", () -> DONE.equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(server.lastRequest("/drinkwater/main/fetch"));
        }
    }

    @Test
    public void aFailedSyncClosesItsDialogWithoutTheDoneMessageAndKeepsTheRecordsToSend() throws Exception {
        MainActivity main;
        NoteModel note;
        try (StandInServer server = StandInServer.start(80, 443)) {
            String userId = signIn(server, "down");
            server.setVip(userId, true);
            note = note(userId);
            main = vipMain();
        }
        tapSync(main);
        idleUntil("the sync ends", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(DONE, ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getNoteById(note.userId, note.id).action);
    }
}
