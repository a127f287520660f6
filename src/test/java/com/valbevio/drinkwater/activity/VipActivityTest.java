package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.awaitStarted;
import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.wxapi.WXPayEntryActivity;
import com.valbevio.drinkwater.wxapi.WxMain;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J22: the VIP screen's states, buying VIP (billing answers unpaid), restoring it, the intro page, the VIP prompt. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private static final String CONFIRM = "/drinkwater/main/confirmPayResult";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void clearRequests() {
        server.clear();
    }

    @After
    public void forgetWeChatApi() throws Exception {
        forgetWeChat();
    }

    /** WxMain keeps its IWXAPI, made with the activity of its first caller, in a static that outlives that activity. */
    private static void forgetWeChat() throws Exception {
        Field api = WxMain.class.getDeclaredField("mApi");
        api.setAccessible(true);
        api.set(null, null);
    }

    /** The local user signs in as a new account of the stand-in (not VIP), as a sign-in stores it; null signs out. */
    private static String signIn(String code) {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        InfoModel user = db.getUserInfo();
        user.setNickname(code);
        user.setUserId(code == null ? "" : server.signIn(code, JSON.parseObject(JSON.toJSONString(user))));
        user.setIsVip(0);
        db.updateUserInfo(user);
        return user.getUserId();
    }

    private static boolean isVip() {
        return Database.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().isVip();
    }

    private static VipActivity vip() {
        return Robolectric.buildActivity(VipActivity.class).setup().get();
    }

    private static void assertShown(boolean shown, View view) {
        assertEquals(shown ? View.VISIBLE : View.GONE, view.getVisibility());
    }

    /** What the Me tab's VIP row opens. */
    private static Intent vipRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idleFor(500);
        ViewPager pager = main.findViewById(R.id.page);
        click(((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3).getView().findViewById(R.id.vip_layout));
        return nextStarted();
    }

    @Test
    public void signedOutAndNonVipStates() {
        signIn(null);
        assertEquals(LoginActivity.class.getName(), vipRow().getComponent().getClassName());
        VipActivity vip = vip();
        assertEquals("未登录", ((TextView) vip.findViewById(R.id.nickname)).getText().toString());
        assertShown(false, vip.findViewById(R.id.vip_logo));
        click(vip.findViewById(R.id.vip_button));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("vip-state");
        Intent fromMeTab = vipRow();
        assertEquals(VipActivity.class.getName(), fromMeTab.getComponent().getClassName());
        vip = Robolectric.buildActivity(VipActivity.class, fromMeTab).setup().get();
        assertEquals("vip-state", ((TextView) vip.findViewById(R.id.nickname)).getText().toString());
        assertShown(true, vip.findViewById(R.id.vip_logo));
        assertShown(true, vip.findViewById(R.id.vip_button));
        assertShown(true, vip.findViewById(R.id.restore_vip));
    }

    @Test
    public void restoreReadsTheUserFromTheServer() throws Exception {
        String userId = signIn("vip-restore");
        VipActivity vip = vip();
        click(vip.findViewById(R.id.restore_vip));
        idleUntil("no purchase found", () -> "未查询到购买记录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(isVip());

        server.setVip(userId, true);
        click(vip.findViewById(R.id.restore_vip));
        idleUntil("VIP restored", () -> "恢复VIP成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isVip());
        assertShown(false, vip.findViewById(R.id.vip_button));
        vip = vip();
        assertEquals("尊贵会员", ((TextView) vip.findViewById(R.id.vip_logo)).getText().toString());
        assertShown(false, vip.findViewById(R.id.restore_vip));
    }

    @Test
    public void wechatPayStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        forgetWeChat();
        Analytics.acceptPrivacyConsent(RuntimeEnvironment.getApplication());   // as GuideActivity's accept does
        DrinkApplication.shareApplication().initSdkIfNeeded();
        installWeChat();
        String userId = signIn("vip-wechat");
        VipActivity vip = vip();
        click(vip.findViewById(R.id.vip_button));
        click(vip.findViewById(R.id.wechat_layout));
        Intent toWeChat = awaitStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(WxMain.WX_APPID, toWeChat.getStringExtra("_wxapi_payreq_appid"));
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        StandInServer.Request order = server.lastRequest("/drinkwater/main/getPayOrderInfoWx");
        assertEquals(userId, order.field("userId"));
        assertEquals("18", order.field("mount"));

        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        idleUntil("the order is checked", () -> server.lastRequest(CONFIRM) != null);
        assertEquals(server.lastOrder(userId), server.lastRequest(CONFIRM).field("outTradeNo"));
        idleFor(500);
        assertFalse(isVip());
        assertShown(true, vip.findViewById(R.id.vip_button));

        server.setPaid(server.lastOrder(userId));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        idleUntil("VIP bought", () -> "购买会员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isVip());
        assertShown(false, vip.findViewById(R.id.vip_button));
        assertEquals("尊贵会员", ((TextView) vip.findViewById(R.id.vip_logo)).getText().toString());
    }

    @Test
    public void alipayPaysOnlyWithTheAlipayAppsPaidAnswer() throws Exception {
        String userId = signIn("vip-alipay");
        VipActivity vip = vip();
        click(vip.findViewById(R.id.vip_button));
        click(vip.findViewById(R.id.alipay_layout));
        idleUntil("Alipay answers", () -> ShadowLog.getLogsForTag("msp").size() == 1);
        StandInServer.Request order = server.lastRequest("/drinkwater/main/getPayOrderInfo");
        assertEquals(userId, order.field("userId"));
        assertEquals("18", order.field("amount"));
        idleFor(1000);
        assertNull(server.lastRequest(CONFIRM));
        assertFalse(isVip());

        PayTask.payAnswer = "9000";   // what the Alipay app answers once the user has paid
        click(vip.findViewById(R.id.vip_button));
        click(vip.findViewById(R.id.alipay_layout));
        idleUntil("Alipay answers", () -> ShadowLog.getLogsForTag("msp").size() == 2);
        server.setPaid(server.lastOrder(userId));   // as Alipay tells the app's server
        idleUntil("VIP bought", () -> "购买会员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(server.lastOrder(userId), server.lastRequest(CONFIRM).field("outTradeNo"));
        assertTrue(isVip());
        assertShown(false, vip.findViewById(R.id.vip_button));
    }

    @Test
    public void introPageAndVipPrompt() {
        click(vip().findViewById(R.id.vip_privacy));
        Intent intro = nextStarted();
        assertEquals(VipIntruActivity.class.getName(), intro.getComponent().getClassName());
        VipIntruActivity page = Robolectric.buildActivity(VipIntruActivity.class, intro).setup().get();
        assertEquals("http://www.drinkapp.example/pay-service/private/vip_mrjh.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        signIn(null);
        Tools.showVipDialog(page, "desc of the VIP function");
        Intent prompt = nextStarted();
        VipBuyDialogActivity dialog = Robolectric.buildActivity(VipBuyDialogActivity.class, prompt).setup().get();
        assertEquals("desc of the VIP function", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        click(dialog.findViewById(R.id.confirm));
        click(dialog.findViewById(R.id.wechat_layout));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialog.sendBroadcast(new Intent("user_change"));
        idleFor(100);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theVipScreenAndThePromptLetGoOfTheirReceiversWhenClosed() {
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class).setup();
        ActivityController<VipBuyDialogActivity> prompt = Robolectric.buildActivity(VipBuyDialogActivity.class).setup();
        vip.pause().stop().destroy();
        prompt.pause().stop().destroy();
        for (ShadowApplication.Wrapper left : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotSame(vip.get().mDataChangedBroad, left.getBroadcastReceiver());
            assertNotSame(prompt.get().mDataChangedBroad, left.getBroadcastReceiver());
        }
    }

    /** The WeChat app, as the SDK recognises it (its signing certificate) and finds its pay entry (its meta-data). */
    private static void installWeChat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The WeChat app's part: it answers the payment to the app's WXPayEntryActivity through the SDK's channel. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup();
    }
}
