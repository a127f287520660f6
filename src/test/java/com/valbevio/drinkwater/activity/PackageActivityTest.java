package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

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

/** J23: the wallet (balance, total, cash-out, records), opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {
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

    private String signIn(double balance) {
        String userId = server.signIn(UUID.randomUUID().toString(), null);
        server.setBalance(userId, balance);
        InfoModel user = Database.getInstance(app).getUserInfo();
        user.userId = userId;
        Database.getInstance(app).updateUserInfo(user);
        return userId;
    }

    /** Taps "zhuanqian" on the Me tab and returns what it starts. */
    private static Intent zhuanqian() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.page)).setCurrentItem(3);
        idleFor(500);
        while (nextStarted() != null) {
            // what the main screen started on its own
        }
        click(main.findViewById(R.id.zhuanqian));
        return nextStarted();
    }

    private static PackageActivity wallet(Intent intent) throws InterruptedException {
        PackageActivity wallet = Robolectric.buildActivity(PackageActivity.class, intent).setup().get();
        idleUntil("the amounts are shown", () -> text(wallet, R.id.wodeyue).length() > 0);
        return wallet;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void cashOut(PackageActivity wallet, String amount, String account, String name) {
        ((TextView) wallet.findViewById(R.id.tixian_edit)).setText(amount);
        click(wallet.findViewById(R.id.tixian_btn));
        payTo(account, name);
    }

    private static void payTo(String account, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.account)).setText(account);
        ((TextView) dialog.findViewById(R.id.realname)).setText(name);
        click(dialog.findViewById(R.id.confirm));
    }

    @Test
    public void meTabOpensTheWalletWithTheServersAmounts() throws InterruptedException {
        signIn(12.5);
        Intent intent = zhuanqian();
        assertEquals(PackageActivity.class.getName(), intent.getComponent().getClassName());
        PackageActivity wallet = wallet(intent);
        assertEquals("12.50", text(wallet, R.id.wodeyue));
        assertEquals("0.00", text(wallet, R.id.leijijiangli));
    }

    @Test
    public void cashOutSendsGetCashShowsTheNewBalanceAndTheRecord() throws InterruptedException {
        String userId = signIn(12.5);
        PackageActivity wallet = wallet(zhuanqian());
        cashOut(wallet, "6", "pay@example.com", "Zhang San");
        idleUntil("the new balance", () -> text(wallet, R.id.wodeyue).equals("6.50"));
        StandInServer.Request sent = server.lastRequest("/drinkwater/main/getCash");
        assertEquals(userId, sent.field("userId"));
        assertEquals("6", sent.field("mount"));
        assertEquals("pay@example.com", sent.field("account"));
        assertEquals("Zhang San", sent.field("name"));
        assertEquals(wallet.getString(R.string.getcash_success), ShadowToast.getTextOfLatestToast());
        assertEquals(6.5f, Database.getInstance(app).getUserInfo().balance, 0.001);
        assertEquals("pay@example.com", DataShare.getStringValue("account"));

        click(wallet.findViewById(R.id.tixianjilu));
        RecyclerView records = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        records.measure(0, 0);
        records.layout(0, 0, 600, 600);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("6", ((TextView) records.getChildAt(0).findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void cashOutRules() throws InterruptedException {
        signIn(8);
        PackageActivity wallet = wallet(zhuanqian());
        ((TextView) wallet.findViewById(R.id.tixian_edit)).setText("4");
        click(wallet.findViewById(R.id.tixian_btn));
        assertEquals(wallet.getString(R.string.cash_not_enough2), ShadowToast.getTextOfLatestToast());
        ((TextView) wallet.findViewById(R.id.tixian_edit)).setText("9");
        click(wallet.findViewById(R.id.tixian_btn));
        assertEquals(wallet.getString(R.string.cash_not_enough), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        String refused = "请填写收款账号和姓名";
        cashOut(wallet, "5", "", "Zhang San");
        idleUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        cashOut(wallet, "5", "pay@example.com", " ");
        idleUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8.00", text(wallet, R.id.wodeyue));

        click(wallet.findViewById(R.id.getall));
        payTo("pay@example.com", "Zhang San");
        idleUntil("all taken out", () -> text(wallet, R.id.wodeyue).equals("0.00"));
        assertEquals("8", server.lastRequest("/drinkwater/main/getCash").field("mount"));
        click(wallet.findViewById(R.id.getall));
        assertEquals(wallet.getString(R.string.cash_not_enough), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheMeTabAsksToSignIn() {
        assertEquals(LoginActivity.class.getName(), zhuanqian().getComponent().getClassName());
    }
}
