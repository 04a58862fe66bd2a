/*
 * Drives the launcher activity Guidein and checks where it goes. A fresh install writes a log file
 * and then opens the first guide step, a finished guide opens the main screen with its five tabs,
 * and a back press during the splash opens nothing. setUp restarts the backend and zeroes
 * frist_main's static fields before each test. The shared helpers chain together: launch builds
 * Guidein from the package's launch intent, follow takes the next activity started by a screen and
 * builds it, and homeLoaded waits for the home tab's three lists.
 */
package com.example.ai_popularize_meiluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendStub;
import com.ralnolor.mainactivityIn.fifth_main;
import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.fourthly_main;
import com.ralnolor.mainactivityIn.mainactivity;
import com.ralnolor.mainactivityIn.second_main;
import com.ralnolor.mainactivityIn.thirdly_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The launcher screen Guidein and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        // start comes before reset so the server is running and cleared of calls and state
        // recorded by an earlier test.
        BackendStub.start();
        BackendStub.reset();
        // Static fields keep their values between tests in the same JVM, so they are zeroed by
        // hand; ActivitiesTest reads Width once the main screen has set it.
        frist_main.frist = 0; // a fresh process
        frist_main.Width = 0;
    }

    /** Launches Guidein as Android does and lets its 1 s + 0.5 s timers run. */
    public static Guidein launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent is resolved from the manifest's launcher entry, so Guidein
        // receives the same intent the home screen would send.
        Intent it = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume and returns the live
        // instance; its delayed starts fire only when the looper clock is advanced.
        return Robolectric.buildActivity(Guidein.class, it).setup().get();
    }

    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns. If nothing was started it returns
        // null, and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the recorded intent hands its extras to the new activity.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void freshInstallWritesLogThenShowsFirstGuideStep() throws Exception {
        Guidein g = launch();
        File log = new File(Environment.getExternalStorageDirectory(), "log.txt");
        // The log must hold exactly this text, read as UTF-8; any extra byte, such as a trailing
        // newline, fails the comparison.
        assertEquals("srdftsdotfgjkdrjkltgdgjkltrjklhjrftyjrtyjrtlyjrtl1231232112213132213", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        // 1400 ms of looper time leaves the delay unfinished; the next 200 ms crosses it, so the
        // start must happen between 1.4 s and 1.6 s after launch.
        Wait.timers(1400);
        assertNull("nothing opens before the delay is over", shadowOf(g).getNextStartedActivity());
        Wait.timers(200);
        frist_guid f = follow(g, frist_guid.class);
        // The splash finishes itself once it has started the guide.
        assertTrue(g.isFinishing());
        assertEquals("请选择您的性别", ((TextView) f.findViewById(R.id.frist_guidte)).getText().toString());
    }

    @Test
    public void guideDoneOpensMainScreenWithFiveTabs() throws Exception {
        // With the "Frist" preference set to true, the splash goes to mainactivity instead of
        // frist_guid.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Frist", true).commit();
        Guidein g = launch();
        // 1600 ms passes the same 1.5 s point.
        Wait.timers(1600);
        mainactivity m = follow(g, mainactivity.class);
        assertTrue(g.isFinishing());

        RadioGroup tabs = m.findViewById(R.id.main_navi_radiogroup);
        String[] labels = new String[tabs.getChildCount()];
        for (int i = 0; i < labels.length; i++) labels[i] = ((RadioButton) tabs.getChildAt(i)).getText().toString();
        assertEquals(Arrays.asList("首页", "社区", "医生", "优惠", "个人中心"), Arrays.asList(labels));
        // The first tab, home_page, is the one checked when the screen opens.
        assertEquals(R.id.home_page, tabs.getCheckedRadioButtonId());

        ViewPager pager = m.findViewById(R.id.packpage_vPager);
        Class<?>[] pages = {frist_main.class, second_main.class, thirdly_main.class, fourthly_main.class, fifth_main.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++)
            assertEquals(pages[i], ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        assertEquals(0, pager.getCurrentItem());
        homeLoaded(m);
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        Guidein g = launch();
        // The back press happens at 500 ms, before the delay ends.
        Wait.timers(500);
        g.onBackPressed();
        // The clock reaches 2000 ms, past the 1.5 s point; a null intent shows the pending start
        // was cancelled.
        Wait.timers(1500);
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    /** The home tab fills its hospital, doctor and post lists on its own. */
    public static void homeLoaded(mainactivity m) throws InterruptedException {
        // Each list must gain at least one row within 5 s. The rows come from backend replies, so
        // Wait.until idles the looper repeatedly rather than once.
        for (int id : new int[] {R.id.frist_hospitallistv1, R.id.frist_doctor1, R.id.frist_community1})
            assertTrue(Wait.until(() -> ((ListView) m.findViewById(id)).getAdapter().getCount() > 0, 5000));
    }
}
