package com.valbevio.drinkwater;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waiting for the app's work, as network-standin.md (P7) says: idle the main looper against a real-time deadline. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper (posted work, and background threads' posts) until cond holds or about 10 s of real
     * time pass. The loop counts real sleeps: Robolectric's clocks follow the looper's virtual time.
     */
    public static void idleUntil(String what, BooleanSupplier cond) throws InterruptedException {
        boolean done = cond.getAsBoolean();
        for (int i = 0; i < 1000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            done = cond.getAsBoolean();
        }
        assertTrue("not within 10 s: " + what, done);
    }

    /** A tap on a view, then the main looper runs what it posted (ButterKnife re-enables its clicks that way). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the app's (virtual) clock, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity the app started, from any context. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity and returns its intent. */
    public static Intent awaitStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        idleUntil("an activity is started", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
