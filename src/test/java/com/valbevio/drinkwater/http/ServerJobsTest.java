package com.valbevio.drinkwater.http;

import static com.valbevio.drinkwater.TestSupport.awaitStarted;
import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.activity.DrinkApplication;
import com.valbevio.drinkwater.activity.LogoActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The app's requests to its servers' stand-in: J1's config check, J27's start-up refresh, J3's postDrink. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Database db = Database.getInstance(app);

    /** Signed in as the app is after register: the stand-in's user, sent the local profile, stored locally. */
    private String signIn(StandInServer server, String code) {
        String userId = server.signIn(code, (JSONObject) JSON.toJSON(db.getUserInfo()));
        db.updateUserInfo(JSON.parseObject(JSON.toJSONString(server.user(userId)), InfoModel.class));
        return userId;
    }

    /** Consent stored, as the application's start finds it. */
    private void consent() {
        Analytics.acceptPrivacyConsent(app);
        ((DrinkApplication) app).initSdkIfNeeded();
    }

    @Test
    public void configCheckSetsProductAndTbkThenGoesToMain() throws Exception {
        try (StandInServer server = StandInServer.start(80, 443)) {
            server.showProduct = 0;
            server.tbk = "[{\"title\":\"a\"},{\"title\":\"b\"}]";
            consent();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(LogoActivity.class, launch).setup();
            assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
            assertFalse(Constants.CAN_SHOW_PRODUCT);
            assertEquals(2, Constants.tbkList.size());
            StandInServer.Request request = server.lastRequest("/appsystem/main/checkConfigV2");
            assertEquals("6", request.field("id"));
            assertEquals(String.valueOf(SystemUtils.getVersionCode(app)), request.field("version"));
            assertEquals(SystemUtils.getMetaData(app, "market"), request.field("channel"));
        }
    }

    @Test
    public void startUpRefreshWritesTheServersUser() throws Exception {
        try (StandInServer server = StandInServer.start(80, 443)) {
            consent();
            String userId = signIn(server, "j27");
            server.setBalance(userId, 12.5);
            Robolectric.buildActivity(MainActivity.class).setup();
            idleUntil("the user is refreshed", () -> db.getUserInfo().balance == 12.5f);
            assertEquals(userId, server.lastRequest("/drinkwater/main/getUserInfo").field("userId"));
            assertEquals(server.user(userId).get("showId"), db.getUserInfo().showId);
        }
    }

    @Test
    public void aDrinkOnTheHomeCupIsPosted() throws Exception {
        try (StandInServer server = StandInServer.start(80, 443)) {
            String userId = signIn(server, "j3");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main.findViewById(R.id.drink_layout));
            idleUntil("the drink is posted", () -> server.drinks(userId).size() == 1);
            assertEquals(userId, server.lastRequest("/drinkwater/task/postDrink").field("userId"));
        }
    }
}
