package com.valbevio.drinkwater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Starts the app under Robolectric the way the launcher would, and follows the activities it opens.
 * Not a test: the name matches none of surefire's default patterns, so plain {@code mvn test} skips it.
 * Run it with: {@code mvn -q test -Dtest=LaunchApp [-Dtap=id1,id2]}. Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)          // real Skia drawing, so Bitmap/PNG have real pixels
@Config(qualifiers = "w360dp-h640dp-xhdpi")      // a phone-sized screen: 720x1280 px
public class LaunchApp {
    private static final int MAX_SCREENS = 10;
    private static final long WAIT_MS = 10_000;  // a screen that starts nothing within this (virtual) time "stays"
    private static final long STEP_MS = 100;
    private static final List<String> TAPS = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        try (StandInServer server = StandInServer.start(80, 443)) {   // the app's servers, on this machine
            run();
        }
    }

    private void run() throws Exception {
        String taps = System.getProperty("tap", "");
        if (!taps.isEmpty()) TAPS.addAll(java.util.Arrays.asList(taps.split(",")));
        // Robolectric has already created the manifest's <application> class and run its onCreate()
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (onCreate done)");

        File dir = new File("target/screens");
        dir.mkdirs();
        File[] old = dir.listFiles((d, name) -> name.endsWith(".png"));
        if (old != null) for (File f : old) f.delete();

        // what the home screen does: the MAIN/LAUNCHER activity of the package
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        System.out.println("Launcher intent: " + intent);

        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        ActivityController<? extends Activity> previous = null;
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls = activityClass(app, pm, intent);
            if (cls == null) break;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (previous != null) previous.pause();
            controller.setup();                   // onCreate, onStart, onPostCreate, onResume, visible
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) previous.destroy();
            }
            mainLooper.idle();                    // run what onCreate/onResume posted for "now" (layout, etc.)

            Activity activity = controller.get();
            System.out.println("SCREEN " + n + ": " + activity.getClass().getName());
            File shot = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
            intent = waitForNextActivity(app, activity, mainLooper, shot);
            previous = controller;
        }
    }

    /**
     * Advances the virtual clock in small steps until the activity starts another one, finishes, or WAIT_MS pass.
     * The screen is printed and saved just before it is left (or at the end of the wait), so entry animations have
     * settled. When a screen would stay, the next id of -Dtap (comma-separated view id names) is clicked on it.
     */
    private static Intent waitForNextActivity(Application app, Activity activity, ShadowLooper mainLooper, File shot)
            throws Exception {
        for (long waited = 0; ; waited += STEP_MS) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null || activity.isFinishing() || waited >= WAIT_MS) {
                printScreen(activity, shot);
            }
            if (next != null) {
                System.out.println("  -> after " + waited + " ms it starts " + next);
                return next;
            }
            if (activity.isFinishing()) {
                System.out.println("  -> after " + waited + " ms it finished without starting another activity");
                return null;
            }
            if (waited >= WAIT_MS) {
                if (TAPS.isEmpty()) {
                    System.out.println("  -> stays (started nothing within " + WAIT_MS + " ms)");
                    return null;
                }
                String tap = TAPS.remove(0);
                View view = activity.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName()));
                System.out.println("  -> taps " + tap + (view == null ? " (not on this screen)" : ""));
                if (view == null) return null;
                view.performClick();
                waited = -STEP_MS;
                continue;
            }
            mainLooper.idleFor(Duration.ofMillis(STEP_MS));   // virtual time: runs postDelayed tasks that fall due
            Thread.sleep(10);   // a little real time for background threads (network, DB, Glide) to post back
        }
    }

    /** Resolves the intent through the package manager, as Android would; null if it leaves the app. */
    private static Class<? extends Activity> activityClass(Application app, PackageManager pm, Intent intent)
            throws ClassNotFoundException {
        ResolveInfo ri = pm.resolveActivity(intent, 0);
        if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
            System.out.println("  (not an activity of this app, not followed: " + intent + ")");
            return null;
        }
        ActivityInfo ai = ri.activityInfo;
        String name = ai.targetActivity != null ? ai.targetActivity : ai.name;   // activity-alias
        return Class.forName(name, true, app.getClassLoader()).asSubclass(Activity.class);
    }

    private static void printScreen(Activity activity, File shot) throws Exception {
        List<String> texts = new ArrayList<>();
        collectVisibleTexts(activity.getWindow().getDecorView(), texts);
        for (String t : texts) System.out.println("    text: \"" + t + "\"");
        saveScreenshot(activity, shot);
    }

    private static void collectVisibleTexts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectVisibleTexts(g.getChildAt(i), out);
        }
    }

    private static void saveScreenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            System.out.println("    (no screenshot: the window has no size)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
