/*
 * Advances the paused main looper in tests. until polls a condition, idling the looper and
 * sleeping in short wall-clock steps. toast applies until to the latest toast's text. timers moves
 * the looper's own clock forward so delayed tasks fire without real waiting.
 */
package com.example.ai_popularize_meiluo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds (backend replies arrive on other threads). */
public final class Wait {
    public static boolean until(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks that are already due; delayed tasks wait for timers.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            // The 20 ms sleep gives threads waiting on the backend time to post their results to
            // the looper.
            Thread.sleep(20);
        }
        // A last idle and check after the deadline catches a result posted during the final sleep.
        // Tests also pass a constant false just to let pending work run for that long.
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /** Waits for the latest toast to show that text. */
    public static boolean toast(String text) throws InterruptedException {
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Lets the app's own timers run for that long on the main looper's clock. */
    public static void timers(long ms) {
        // Only the looper clock moves; wall time and backend threads are unaffected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
