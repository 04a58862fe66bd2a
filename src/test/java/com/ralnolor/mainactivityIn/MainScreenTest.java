/*
 * Drives the main activity's tab pager under Robolectric, against BackendStub. setUp clears the
 * stub and frist_main's static fields, marks the guide as finished, launches Guidein and follows
 * it to mainactivity once the home tab has loaded. The tests change tabs by clicking radio buttons
 * or by sending swipe gestures. shows and activitiesShow check that the page, the checked button
 * and the loaded content all agree. count compares BackendStub calls taken before and after each
 * action to prove every tab loads only once.
 */
package com.ralnolor.mainactivityIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendStub;
import com.example.ai_popularize_meiluo.Guidein;
import com.example.ai_popularize_meiluo.LaunchTest;
import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The main screen, reached from the launch of a user who finished the guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainScreenTest {
    /**
     * Assigned fresh in setUp for every test, because JUnit creates a new instance for each test
     * method.
     */
    mainactivity m;
    ViewPager pager;
    RadioGroup tabs;

    @Before
    public void setUp() throws Exception {
        // The stub is started, then reset, so calls from an earlier test never reach count.
        BackendStub.start();
        BackendStub.reset();
        frist_main.frist = 0; // a fresh process
        // frist_main's statics outlive any single activity, so they are zeroed before each launch.
        frist_main.Width = 0;
        ShadowToast.reset();
        // commit writes synchronously, so the flag is stored before the launch that follows reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Frist", true).commit();
        Guidein g = LaunchTest.launch();
        // Advancing timers by 1600 ms lets any delayed step in Guidein fire before follow looks
        // for the activity it started.
        Wait.timers(1600);
        m = LaunchTest.follow(g, mainactivity.class);
        LaunchTest.homeLoaded(m);
        pager = m.findViewById(R.id.packpage_vPager);
        tabs = m.findViewById(R.id.main_navi_radiogroup);
    }

    /**
     * Callers take this count before an action and compare afterwards. It is public static because
     * RedPacketAndBookingTest imports it.
     */
    public static int count(String call) {
        return Collections.frequency(BackendStub.calls(), call);
    }

    /**
     * A depth-first search that returns true on the first TextView whose whole text matches. A
     * view that is not shown, or has zero width (not laid out), is skipped along with its entire
     * subtree.
     */
    static boolean has(View v, String text) {
        if (!v.isShown() || v.getWidth() == 0) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The tab's page is current, its radio button checked, and its page shows the text. */
    boolean shows(int tab, int radio, Class<? extends Fragment> page, String text) throws InterruptedException {
        // These asserts fail the test at once, while a missing fragment or missing text only makes
        // the method return false.
        assertEquals(tab, pager.getCurrentItem());
        assertEquals(radio, tabs.getCheckedRadioButtonId());
        // The first attached fragment of the page class decides the result, and its view is polled
        // for up to 5 s.
        for (Fragment f : m.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return Wait.until(() -> has(f.getView(), text), 5000);
        return false;
    }

    boolean activitiesShow() throws InterruptedException {
        // Tab 3 is checked through its ListView rather than by text. It counts as ready once the
        // adapter holds 4 items and at least one row view exists.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.id.favorable, tabs.getCheckedRadioButtonId());
        ListView list = m.findViewById(R.id.fourthly_listv);
        return Wait.until(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0, 5000);
    }

    /** A finger drawn right to left across the middle of the pager, then the pager settles. */
    void swipe() {
        // Every event shares the down time t, and successive moves are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // The x position runs 0.9w, 0.78w, 0.66w, 0.54w, 0.42w, 0.3w, so the finger drags
        // leftwards by 0.6 of the pager width in 60 ms.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 5; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.12f * i), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.3f, y, 0));
        // 40 frames of 16 ms give the settle animation 640 ms.
        for (int i = 0; i < 40; i++) { // frames: the pager's scroll moves on as each frame is drawn
            Wait.timers(16);
            pager.computeScroll();
        }
        // The pager must rest exactly on a page boundary. For example, page 2 means scrollX equals
        // 2 × width.
        assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());
    }

    @Test
    public void radioButtonsSwitchTabsAndLoadEachOnFirstVisitOnly() throws Exception {
        // Snapshots are taken after setUp, so any home-tab load is already counted.
        int posts = count("getArticleList"), docs = count("getDocList"), huo = count("getIndexHuo");
        m.findViewById(R.id.community).performClick();
        assertTrue(shows(1, R.id.community, second_main.class, "激光祛痘"));
        m.findViewById(R.id.doctor_asked).performClick();
        assertTrue(shows(2, R.id.doctor_asked, thirdly_main.class, "王丽"));
        m.findViewById(R.id.favorable).performClick();
        assertTrue(activitiesShow());
        m.findViewById(R.id.personal_center).performClick();
        assertTrue(shows(4, R.id.personal_center, fifth_main.class, "登录"));
        m.findViewById(R.id.home_page).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Each of these tabs has already loaded once since the snapshot, so only a second load
        // pushes a count past snapshot + 1.
        for (int id : new int[] {R.id.community, R.id.doctor_asked, R.id.favorable}) m.findViewById(id).performClick();
        // Wait.until returns false only if no count passes its limit within 1500 ms.
        assertFalse("a second visit loads nothing again", Wait.until(() -> count("getArticleList") > posts + 1
                || count("getDocList") > docs + 1 || count("getIndexHuo") > huo + 1, 1500));
    }

    @Test
    public void swipingSwitchesTabsAndLoadsOnFirstVisit() throws Exception {
        // Each swipe advances one page: 0 to 1, 1 to 2, then 2 to 3.
        swipe();
        assertTrue(shows(1, R.id.community, second_main.class, "激光祛痘"));
        swipe();
        assertTrue(shows(2, R.id.doctor_asked, thirdly_main.class, "王丽"));
        swipe();
        assertTrue(activitiesShow());

        // The snapshot is taken after the swipes have already loaded these tabs, so any further
        // call is a reload.
        int posts = count("getArticleList"), docs = count("getDocList");
        m.findViewById(R.id.community).performClick();
        m.findViewById(R.id.doctor_asked).performClick();
        assertFalse("a tab reached by swiping is not loaded again by its button",
                Wait.until(() -> count("getArticleList") > posts || count("getDocList") > docs, 1500));
    }

    @Test
    public void backOnceAsksForASecondPressAndStays() {
        // Down and up are both sent, making a complete press of the back key.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次，退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
    }
}
