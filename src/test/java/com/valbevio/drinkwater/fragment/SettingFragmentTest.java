package com.valbevio.drinkwater.fragment;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.ChangeSkinActivity;
import com.valbevio.drinkwater.activity.DrinkSettingActivity;
import com.valbevio.drinkwater.activity.LoginActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.PrivacyHWActivity;
import com.valbevio.drinkwater.activity.UserProtocolActivity;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J16 sign-out, J20 the Me tab's own rows and J21 the theme picker, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static View meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idleFor(500);
        return SettingFragment.shareInstance().getView();
    }

    @Test
    public void reminderTextIsStoredWhenTheKeyboardsDoneIsPressed() {
        TextView text = meTab().findViewById(R.id.tixing_text);
        text.setText("该喝水了");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("该喝水了", DataShare.getStringValue(Constants.KEY_TIXING));
    }

    @Test
    public void signOutClearsTheUserAndSendsLogout() {
        Application app = RuntimeEnvironment.getApplication();
        for (int loginType = 0; loginType <= 1; loginType++) {
            InfoModel user = Database.getInstance(app).getUserInfo();
            user.userId = "signed-in-" + loginType;
            user.nickname = "Wei";
            user.loginType = loginType;
            Database.getInstance(app).updateUserInfo(user);
            View me = meTab();
            assertEquals("Wei", ((TextView) me.findViewById(R.id.name)).getText().toString());
            shadowOf(app).clearBroadcastIntents();
            click(me.findViewById(R.id.logout));
            assertEquals("", Database.getInstance(app).getUserInfo().getUserId());
            assertTrue(sent(app, "logout"));
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals(app.getString(R.string.wechat_login), ((TextView) me.findViewById(R.id.name)).getText().toString());
            assertEquals(View.GONE, me.findViewById(R.id.logout).getVisibility());
        }
    }

    @Test
    public void rowsShowVersionShareRateFollowAgreementAndPrivacy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View me = meTab();
        assertEquals("v1.4.210_huawei", ((TextView) me.findViewById(R.id.version_text)).getText().toString());

        click(me.findViewById(R.id.fenxiang));
        click(me.getRootView().findViewById(R.id.share_btn));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.valbevio.drinkwater.fileprovider/share/share.png", image.toString());
        try (InputStream in = app.getContentResolver().openInputStream(image)) {
            assertTrue(in.read() != -1);   // the provider serves the image
        }

        click(me.findViewById(R.id.geiwopingjia));
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        click(me.findViewById(R.id.guanzhuwomen));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example-account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.al_copy), ShadowToast.getTextOfLatestToast());

        click(me.findViewById(R.id.xieyi));
        assertEquals(UserProtocolActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(me.findViewById(R.id.yinsi));
        assertEquals(PrivacyHWActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(me.findViewById(R.id.setting_icon));
        assertEquals(DrinkSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void themePickerClosesAfterItsSavingNote() {
        click(meTab().findViewById(R.id.change_skin));
        Intent intent = nextStarted();
        assertEquals(ChangeSkinActivity.class.getName(), intent.getComponent().getClassName());
        ChangeSkinActivity skin = Robolectric.buildActivity(ChangeSkinActivity.class, intent).setup().get();
        assertEquals("主题选择", ((TextView) skin.findViewById(R.id.title)).getText().toString());
        skin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(1000);
        assertFalse(skin.isFinishing());
        idleFor(600);
        assertTrue(skin.isFinishing());
    }

    private static boolean sent(Application app, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
