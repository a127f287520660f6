package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.fragment.SettingFragment;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.wxapi.WXEntryActivity;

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

/** J16: signing in through WeChat and QQ on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** The Me tab of a fresh main screen. */
    private static SettingFragment meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idleFor(500);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.page)).getCurrentItem());
        return SettingFragment.shareInstance();
    }

    private static LoginActivity loginFrom(SettingFragment me) {
        click(me.getView().findViewById(R.id.login_layout));
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void signInWaitsForTheAgreementTick() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Tencent.loginAnswer = null;   // static of the QQ stand-in
        click(login.findViewById(R.id.wechat_layout));
        click(login.findViewById(R.id.qq_layout));
        assertEquals(login.getString(R.string.agree_protocol), ShadowToast.getTextOfLatestToast());
        assertFalse(Analytics.hasPrivacyConsent(login));
        click(login.findViewById(R.id.agree_layout));
        click(login.findViewById(R.id.agree_layout));
        click(login.findViewById(R.id.qq_layout));
        assertFalse(Analytics.hasPrivacyConsent(login));
        click(login.findViewById(R.id.agree_layout));
        click(login.findViewById(R.id.qq_layout));
        assertTrue(Analytics.hasPrivacyConsent(login));
    }

    @Test
    public void weChatSignInStoresTheUserAndShowsItOnTheMeTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String userId = server.signIn("wx-code-1", Collections.singletonMap("nickname", "Wei"));
        NoteModel note = new NoteModel();
        note.text = "written before signing in";
        note.date = "2026-03-01 08:00";
        note.id = (int) Database.getInstance(app).insertNote(note);
        SettingFragment me = meTab();
        LoginActivity login = loginFrom(me);
        click(login.findViewById(R.id.agree_layout));
        click(login.findViewById(R.id.wechat_layout));

        // the WeChat app's part: it answers the SendAuth request by opening the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "uasodhfknw";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APPID";
        args.bundle = answer;
        assertTrue(MMessageActV2.send(app, args));
        Intent entry = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();

        idleUntil("the login screen closes", login::isFinishing);
        StandInServer.Request register = server.lastRequest("/drinkwater/main/register");
        assertEquals("wx-code-1", register.field("code"));
        assertEquals("0", register.field("loginType"));
        InfoModel user = Database.getInstance(app).getUserInfo();
        assertEquals(userId, user.getUserId());
        assertNotNull(Database.getInstance(app).getNoteById(userId, note.id));
        assertEquals("Wei", ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void qqSignInRegistersWithLoginType1() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String userId = server.signIn("qq-openid-1", Collections.singletonMap("nickname", "Qing"));
        SettingFragment me = meTab();
        LoginActivity login = loginFrom(me);
        Tencent.loginAnswer = null;   // static of the QQ stand-in: the QQ app answers through the result
        click(login.findViewById(R.id.agree_layout));
        click(login.findViewById(R.id.qq_layout));
        assertFalse(login.isFinishing());

        Intent result = new Intent().putExtra("key_response", "{\"ret\":0,\"openid\":\"qq-openid-1\",\"access_token\":\"t\"}");
        login.onActivityResult(11101, Activity.RESULT_OK, result);
        idleUntil("the login screen closes", login::isFinishing);
        assertEquals("1", server.lastRequest("/drinkwater/main/register").field("loginType"));
        assertEquals(userId, Database.getInstance(app).getUserInfo().getUserId());
        assertEquals("Qing", ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
    }
}
