package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.awaitStarted;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.NoteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1: the application's start and the launcher's routing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static ActivityController<LogoActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LogoActivity.class, intent).setup();
    }

    @Test
    public void applicationStartAddsDefaultUserAndNote() {
        Application app = RuntimeEnvironment.getApplication();
        Database db = Database.getInstance(app);
        assertEquals(1, db.getUserInfo().sex);
        java.util.List<NoteModel> notes = db.getAllUndelNotes(null);
        assertEquals(1, notes.size());
        assertEquals(app.getString(com.valbevio.drinkwater.R.string.default_note), notes.get(0).text);
    }

    @Test
    public void freshInstallGoesToGuide() {
        ActivityController<LogoActivity> logo = launch();
        assertNull(nextStarted());
        idleFor(200);
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(logo.get().isFinishing());
    }

    @Test
    public void refusedConsentGoesStraightToMain() {
        Analytics.rejectPrivacyConsent(RuntimeEnvironment.getApplication());
        launch();
        idleFor(0);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void consentWithNoServerFallsBackToMain() throws InterruptedException {
        // no stand-in is running here: the config check fails and the app goes on
        Analytics.acceptPrivacyConsent(RuntimeEnvironment.getApplication());
        launch();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
