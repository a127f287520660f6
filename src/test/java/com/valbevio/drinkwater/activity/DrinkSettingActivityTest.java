package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J20: the app settings screen. */
@RunWith(RobolectricTestRunner.class)
public class DrinkSettingActivityTest {

    private static DrinkSettingActivity settings() {
        return Robolectric.buildActivity(DrinkSettingActivity.class).setup().get();
    }

    private static String opened(View row) {
        click(row);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheAgreementPrivacyAndListPages() {
        DrinkSettingActivity settings = settings();
        assertEquals(UserProtocolActivity.class.getName(), opened(settings.findViewById(R.id.xieyi)));
        assertEquals(PrivacyHWActivity.class.getName(), opened(settings.findViewById(R.id.yinsi)));
        click(settings.findViewById(R.id.list_share));
        ListShareActivity share = Robolectric.buildActivity(ListShareActivity.class, nextStarted()).setup().get();
        assertEquals("https://www.service.example/pay-service/private/list_share.html",
                shadowOf((WebView) share.findViewById(R.id.webview)).getLastLoadedUrl());
        click(settings.findViewById(R.id.list_collect));
        ListCollectActivity collect = Robolectric.buildActivity(ListCollectActivity.class, nextStarted()).setup().get();
        assertEquals("https://www.app-server.example/pay-service/private/list_collect.html",
                shadowOf((WebView) collect.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void versionShareRateAndFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();   // the main screen puts share.png in place
        DrinkSettingActivity settings = settings();
        assertEquals("v1.4.210_huawei", ((TextView) settings.findViewById(R.id.version_text)).getText().toString());

        click(settings.findViewById(R.id.fenxiang));
        click(settings.getWindow().getDecorView().findViewById(R.id.share_btn));
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.valbevio.drinkwater.fileprovider/share/share.png", image.toString());
        try (InputStream in = app.getContentResolver().openInputStream(image)) {
            assertTrue(in.read() != -1);   // the provider serves the image
        }

        click(settings.findViewById(R.id.geiwopingjia));
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());

        click(settings.findViewById(R.id.guanzhuwomen));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("micro-target", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void quitLoginAfterConfirmReplacesTheUserAndSendsLogout() {
        Application app = RuntimeEnvironment.getApplication();
        InfoModel user = Database.getInstance(app).getUserInfo();
        user.userId = "quitting";
        Database.getInstance(app).updateUserInfo(user);
        DrinkSettingActivity settings = settings();
        View quit = settings.findViewById(R.id.quit_layout);
        assertEquals(View.VISIBLE, quit.getVisibility());

        click(quit);
        click(settings.getWindow().getDecorView().findViewById(R.id.cancel));
        assertEquals("quitting", Database.getInstance(app).getUserInfo().getUserId());

        click(quit);
        shadowOf(app).clearBroadcastIntents();
        click(settings.getWindow().getDecorView().findViewById(R.id.confirm));
        assertNull(Database.getInstance(app).getUserInfo().getUserId());
        assertEquals("logout", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("账号已退出", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, quit.getVisibility());
    }
}
