package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itheima.wheelpicker.WheelPicker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.fragment.SettingFragment;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J17: the profile page and the profile editor, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** A user signed in on the stand-in and stored as the app stores it. */
    private static InfoModel signedIn(String code) {
        Context app = RuntimeEnvironment.getApplication();
        String userId = server.signIn(code, Collections.singletonMap("nickname", "Old"));
        InfoModel user = Database.getInstance(app).getUserInfo();
        user.userId = userId;
        user.nickname = "Old";
        user.showId = (Integer) server.user(userId).get("showId");
        user.sex = 0;
        user.mobile = "";
        user.address = "";
        Database.getInstance(app).updateUserInfo(user);
        return user;
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InfoModel user = signedIn("info-code-1");
        NoteModel note = new NoteModel();
        note.text = "my note";
        note.date = "2026-03-01 08:00";
        note.userId = user.userId;
        Database.getInstance(app).insertNote(note);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idleFor(500);
        SettingFragment me = SettingFragment.shareInstance();
        click(me.getView().findViewById(R.id.my_page));
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class, nextStarted()).setup().get();
        assertEquals("Old", text(page, R.id.name));
        assertEquals("id:" + user.showId, text(page, R.id.tips));
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.listview)).getAdapter().getItemCount());

        click(page.findViewById(R.id.rightText));
        InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class, nextStarted()).setup().get();
        ((EditText) info.findViewById(R.id.nickname)).setText("New");
        ((EditText) info.findViewById(R.id.phone_no)).setText("13800138000");
        ((EditText) info.findViewById(R.id.jianjie)).setText("drink more");
        click(info.findViewById(R.id.sex_layout));
        click(info.getWindow().getDecorView().findViewById(R.id.woman_icon));
        click(info.findViewById(R.id.address_layout));
        ViewGroup picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.apvAddress);
        ((WheelPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setSelectedItemPosition(1);
        click(picker.getChildAt(0));
        click(info.findViewById(R.id.birthday_layout));
        View date = info.getWindow().getDecorView();
        ((NumberPicker) date.findViewById(R.id.year)).setValue(1990);
        ((NumberPicker) date.findViewById(R.id.month)).setValue(5);
        ((NumberPicker) date.findViewById(R.id.day)).setValue(3);
        click(date.findViewById(R.id.finish));
        File avatar = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info.findViewById(R.id.head_layout));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));

        click(info.findViewById(R.id.rightText));
        idleUntil("the editor closes", info::isFinishing);
        StandInServer.Request sent = server.lastRequest("/drinkwater/main/modifyUser");
        assertEquals("New", sent.field("nickname"));
        assertEquals("1", sent.field("sex"));
        assertEquals("浙江省杭州市西湖区", sent.field("address"));
        assertEquals("1990-05-03", sent.field("birthday"));
        assertEquals("13800138000", sent.field("mobile"));
        assertEquals("drink more", sent.field("tips"));
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), server.avatar(user.userId));
        InfoModel stored = Database.getInstance(app).getUserInfo();
        assertEquals("New", stored.nickname);
        assertEquals("浙江省杭州市西湖区", stored.address);
        assertEquals(server.user(user.userId).get("headImg"), stored.headImg);
        assertEquals("New", text(page, R.id.name));
        assertEquals("New", text(me.getView(), R.id.name));
    }

    @Test
    public void badPhoneIsRefusedAndNoChangeSendsNothing() {
        signedIn("info-code-2");
        server.clear();
        InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        EditText phone = info.findViewById(R.id.phone_no);
        phone.setText("12345");
        click(info.findViewById(R.id.rightText));
        assertEquals(info.getString(R.string.phoneno_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        phone.setText("");
        click(info.findViewById(R.id.rightText));
        assertEquals(true, info.isFinishing());
        idleFor(500);
        assertNull(server.lastRequest("/drinkwater/main/modifyUser"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
