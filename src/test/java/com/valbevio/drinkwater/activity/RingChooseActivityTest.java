package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** J18: the ringtone: a built-in ring is stored; a ring file of the user's own is for VIP users only. */
@RunWith(RobolectricTestRunner.class)
public class RingChooseActivityTest {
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

    /** The app's main screen, on its Me tab. */
    private View meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.get().findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idleFor(500);
        ViewPager pager = main.get().findViewById(R.id.page);
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3).getView();
    }

    /** The ring list, opened from the Me tab's ringtone row. */
    private static RingChooseActivity rings(View me) {
        click(me.findViewById(R.id.tixinglingsheng));
        Intent intent = nextStarted();
        assertEquals(RingChooseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RingChooseActivity.class, intent).setup().get();
    }

    private static View row(RingChooseActivity rings, int position) {
        RecyclerView list = rings.findViewById(R.id.listview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String ringShown(View me) {
        return ((TextView) me.findViewById(R.id.tixinglingsheng_text)).getText().toString();
    }

    @Test
    public void builtInRingIsStoredAndShown() {
        View me = meTab();
        RingChooseActivity rings = rings(me);
        assertEquals(Constants.RING_RES_IDS.length + 1, ((RecyclerView) rings.findViewById(R.id.listview)).getAdapter().getItemCount());
        click(row(rings, 2));
        assertEquals(2, DataShare.getValue("ringIndex"));
        assertEquals("", DataShare.getStringValue("customringpath"));
        rings.finish();
        main.pause().resume();
        assertEquals(Constants.RING_RES_NAMES[2], ringShown(me));
    }

    @Test
    public void ownRingFileIsForVipUsersOnly() throws Exception {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        InfoModel user = db.getUserInfo();
        user.setIsVip(0);
        user.setUserId(server.signIn("ring-vip", JSON.parseObject(JSON.toJSONString(user))));
        db.updateUserInfo(user);
        View me = meTab();
        RingChooseActivity rings = rings(me);
        int own = Constants.RING_RES_IDS.length;
        click(row(rings, own));
        Intent prompt = nextStarted();
        assertEquals(VipBuyDialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(rings.getString(R.string.vip_function_ring), prompt.getStringExtra(VipBuyDialogActivity.INTENT_DESC));
        assertNull(nextStarted());
        assertEquals("", DataShare.getStringValue("customringpath"));

        // VIP on the server: the app reads the user when it starts
        server.setVip(user.getUserId(), true);
        Analytics.acceptPrivacyConsent(RuntimeEnvironment.getApplication());   // as GuideActivity's accept does
        DrinkApplication.shareApplication().initSdkIfNeeded();
        me = meTab();
        idleUntil("the user is VIP", () -> db.getUserInfo().isVip());
        rings = rings(me);
        click(row(rings, own));
        ShadowActivity.IntentForResult pick = shadowOf(rings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("audio/*", pick.intent.getType());
        File file = new File(rings.getFilesDir(), "my ring.mp3");
        shadowOf(rings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getPath(), DataShare.getStringValue("customringpath"));
        assertEquals(-1, DataShare.getValue("ringIndex"));
        rings.finish();
        main.pause().resume();
        assertEquals("my ring.mp3", ringShown(me));
    }
}
