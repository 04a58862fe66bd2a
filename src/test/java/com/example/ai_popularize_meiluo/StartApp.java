/*
 * Runs the app from its launcher and follows every activity it opens until nothing new starts for
 * 4 s of wall time, then prints the class shown and renders its window to a PNG. Each pass
 * advances the main looper by 100 ms and sleeps 20 ms so backend replies arriving on other threads
 * can be posted. Every new start resets the quiet timer. Native graphics mode makes the decor view
 * draw real pixels into the bitmap.
 */
package com.example.ai_popularize_meiluo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): launches the launcher activity under Robolectric against the backend
 * stand-in, lets the app's timers run, follows the activities it starts until it settles, prints the
 * activity shown and writes a PNG of the screen to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendStub.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = Robolectric.buildActivity(Guidein.class, launch).setup().get();
        // quietSince marks the last screen change; the loop ends 4 s after it, so a chain of
        // starts keeps extending the run.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Only the activity shown last is asked for a next start; intents started by screens
            // already left are not followed.
            Intent next = shadowOf(shown).getNextStartedActivity();
            // An intent without a component cannot be mapped to a class and is skipped.
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(cls, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("Shown: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either dimension
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        // The backend is stopped only when nothing above has thrown.
        BackendStub.stop();
    }
}
