/*
 * Tests the activities tab, an activity's details screen and the sign-up form against
 * BackendStub's seeded activities. The helpers build on each other. tab opens the tab by tap or
 * swipe and waits for its four rows, details taps the first row and waits for its name, and signup
 * logs in and presses 报名 on those details. askCode then types a second phone number and fetches
 * the code the backend issued for it. setUp resets the backend, frist_main.frist and App.map so no
 * enrolment or static state carries over.
 */
package com.ralnolor.mainactivityIn;

import static com.example.ai_popularize_meiluo.Wait.toast;
import static com.ralnolor.mainactivityIn.MainScreenTest.count;
import static com.ralnolor.personcenter.AccountTest.untrusted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.ralnolor.personcenter.App;
import com.ralnolor.personcenter.login_person;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The activities tab, an activity's details and the sign-up with a verification code. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * PHONE is the logged-in account's number and TYPED a different one typed on the form, so the
     * tests can tell which number reached the backend.
     */
    static final String PHONE = "13800000001", TYPED = "13912345678";

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        frist_main.frist = 0;
        App.map = null;
    }

    private static void login() {
        // Logging in is done only by writing the account to default shared preferences; the
        // sign-up intent later carries this user_id and phone.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", "1").putString("name", "小美").putString("phone", PHONE)
                .putString("pic", "http://api.example/public/image/user/u1.png").commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The activities tab after the given way of reaching it, its list loaded. */
    private static ListView tab(mainactivity m, boolean swipe) throws InterruptedException {
        // Index 3 is the fourth page. The swipe path sets the static pager directly instead of
        // clicking favorable, so both ways of arriving must trigger the load.
        if (swipe) mainactivity.pager.setCurrentItem(3);
        else m.findViewById(R.id.favorable).performClick();
        ListView lv = m.findViewById(R.id.fourthly_listv);
        // Four rows is the number of current activities in the seed.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4, 5000));
        return lv;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // assertNotNull gives a clear failure when nothing was started.
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** From the tab through the first activity's details: the details screen, loaded. */
    private static fourthlyxiangqin_main details() throws InterruptedException {
        mainactivity m = Robolectric.buildActivity(mainactivity.class).setup().get();
        ListView lv = tab(m, false);
        // performItemClick needs a row view; getView builds one for position 0 without waiting for
        // layout.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        fourthlyxiangqin_main d = next(m, fourthlyxiangqin_main.class);
        // The name arrives in a backend reply, so the wait also shows the details loaded the
        // activity whose id the intent carried.
        assertTrue(Wait.until(() -> text(d, R.id.fourthlyxq_tename).equals("夏日美白节"), 5000));
        return d;
    }

    /** Logged in, from the details' 报名: the sign-up screen. */
    private static fourthlyxiangqinbaoming_main signup() throws InterruptedException {
        // login must come before details; without it the 报名 press opens login_person instead.
        login();
        fourthlyxiangqin_main d = details();
        d.findViewById(R.id.fourthlyxq_tebm).performClick();
        return next(d, fourthlyxiangqinbaoming_main.class);
    }

    /** Types a phone other than the account's and asks for a code; returns the code the backend sent to it. */
    private static String askCode(fourthlyxiangqinbaoming_main s) throws InterruptedException {
        type(s, R.id.fourthlyxqbm_edphoner, TYPED);
        // Counting getcode calls before the tap means only a request made by this tap can satisfy
        // the wait below.
        int asked = count("getcode");
        s.findViewById(R.id.fourthlyxqbm_teget1).performClick();
        // The code is looked up under TYPED, so a non-null code shows the form sent the typed
        // number rather than the account's.
        assertTrue(Wait.until(() -> count("getcode") > asked && BackendStub.code(TYPED) != null, 5000));
        return BackendStub.code(TYPED);
    }

    private static void fill(fourthlyxiangqinbaoming_main s, String code) {
        type(s, R.id.fourthlyxqbm_edname, "王小丽");
        type(s, R.id.fourthlyxqbm_edcity, "深圳");
        type(s, R.id.fourthlyxqbm_edweixin, "wx_li");
        type(s, R.id.fourthlyxqbm_edcode1, code);
    }

    @Test
    public void tabListsActivitiesAndOpensOne() throws Exception {
        mainactivity m = Robolectric.buildActivity(mainactivity.class).setup().get();
        ListView lv = tab(m, false);
        // Row 1 is the second seeded activity, whose id is "2" and number "300".
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(fourthlyxiangqin_main.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("id"));
        assertEquals("300", i.getStringExtra("number"));
    }

    @Test
    public void swipeLoadsTabAndRowsAreCardsOrFullWidth() throws Exception {
        mainactivity m = Robolectric.buildActivity(mainactivity.class).setup().get();
        ListView lv = tab(m, true);
        // Width is the screen width stored by the home page. Cards scale a 750-unit design: at
        // 1080 px, 1080 * 678 / 750 = 976 with integer division.
        int w = frist_main.Width;
        // seed order of the current activities: 1 (type 0), 2 (type 1), 4 (type 1, vis 1), 5 (type 0)
        View card = lv.getAdapter().getView(0, null, lv), full = lv.getAdapter().getView(1, null, lv);
        assertEquals(w * 678 / 750, card.findViewById(R.id.privity_itemim).getLayoutParams().width);
        assertEquals(View.VISIBLE, card.findViewById(R.id.privity_itemvi).getVisibility());
        assertEquals(w, full.findViewById(R.id.privity_itemim).getLayoutParams().width);
        assertEquals(View.GONE, full.findViewById(R.id.privity_itemvi).getVisibility());
    }

    @Test
    public void detailsShowActivityAndSignUpCarriesIt() throws Exception {
        login();
        fourthlyxiangqin_main d = details();
        assertEquals("活动时间:  每周六 14:00", text(d, R.id.fourthlyxq_tetime));
        assertEquals("红包金额:  200", text(d, R.id.fourthlyxq_tehb));
        assertEquals("美白项目体验，到场领取护肤小样。", text(d, R.id.fourthlyxq_tecontent));
        ImageView pic = d.findViewById(R.id.fourthlyxq_impic);
        // Glide loads the picture asynchronously, so the drawable is polled until a loaded bitmap
        // replaces the placeholder.
        assertTrue(Wait.until(() -> pic.getDrawable() instanceof GlideBitmapDrawable, 5000));
        d.findViewById(R.id.fourthlyxq_tebm).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(fourthlyxiangqinbaoming_main.class.getName(), i.getComponent().getClassName());
        // user_id and phone come from the preferences written by login; id, name and time come
        // from the loaded details.
        assertEquals("1", i.getStringExtra("user_id"));
        assertEquals("1", i.getStringExtra("id"));
        assertEquals(PHONE, i.getStringExtra("phone"));
        assertEquals("夏日美白节", i.getStringExtra("name"));
        assertEquals("每周六 14:00", i.getStringExtra("time"));
    }

    @Test
    public void detailsLoggedOutOpensLogin() throws Exception {
        fourthlyxiangqin_main d = details();
        d.findViewById(R.id.fourthlyxq_tebm).performClick();
        // The toast is read without waiting, so the logged-out refusal is shown as soon as 报名 is
        // tapped.
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(login_person.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpWithCheckedCodeEnrolsAndCloses() throws Exception {
        fourthlyxiangqinbaoming_main s = signup();
        assertEquals("夏日美白节", text(s, R.id.fourthlyxqbm_tename));
        String code = askCode(s);
        // Once the code request is sent, the button label becomes a 60 s countdown.
        assertEquals("60s后重发", text(s, R.id.fourthlyxqbm_teget1));
        fill(s, code);
        s.findViewById(R.id.fourthlyxqbm_teok).performClick();
        // toast polls because success depends on the backend's reply.
        assertTrue(toast("报名成功，请准时参加活动"));
        assertTrue(s.isFinishing());
        Map<String, String> p = BackendStub.lastParams("huoEnroll");
        assertEquals("1", p.get("user_id"));
        assertEquals("1", p.get("huo_id"));
        assertEquals(TYPED, p.get("phone"));
        assertEquals(code, p.get("code"));
        assertEquals("深圳", p.get("zone"));
        assertEquals("王小丽", p.get("name"));
        assertEquals("wx_li", p.get("weixin"));
        // overTls asserts the enrolment request went over TLS.
        assertTrue(BackendStub.overTls("huoEnroll"));
    }

    @Test
    public void signUpRefusalsKeepTheScreen() throws Exception {
        fourthlyxiangqinbaoming_main s = signup();
        // A 10-digit number is refused at once with a toast; the label stays unchanged, so no
        // countdown starts.
        type(s, R.id.fourthlyxqbm_edphoner, "1380000000");
        s.findViewById(R.id.fourthlyxqbm_teget1).performClick();
        assertEquals("请填写11位正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(s, R.id.fourthlyxqbm_teget1));
        String code = askCode(s);
        // Picks a six-digit value that always differs from the real code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        fill(s, wrong);
        s.findViewById(R.id.fourthlyxqbm_teok).performClick();
        assertTrue(toast("请填写正确的验证码")); // the server's check
        type(s, R.id.fourthlyxqbm_edcode1, code.substring(0, 5)); // a checked code edited: no longer sent
        // Pressing send with the five-digit code must not reach the backend; the huoEnroll count
        // of 1 below proves it.
        s.findViewById(R.id.fourthlyxqbm_teok).performClick();
        type(s, R.id.fourthlyxqbm_edcode1, code);
        type(s, R.id.fourthlyxqbm_edname, "王");
        s.findViewById(R.id.fourthlyxqbm_teok).performClick();
        // The name must be longer than one character, and "王" is one.
        assertEquals("请填写大于1位长度的名字", ShadowToast.getTextOfLatestToast());
        type(s, R.id.fourthlyxqbm_edname, "王小丽");
        type(s, R.id.fourthlyxqbm_edcity, "深");
        s.findViewById(R.id.fourthlyxqbm_teok).performClick();
        // The same length rule applies to the city, and "深" is one character.
        assertEquals("请填写大于1位长度的地址", ShadowToast.getTextOfLatestToast());
        // Lets any stray request finish before counting. Only the wrong-code attempt reached
        // huoEnroll.
        Wait.until(() -> false, 200);
        assertEquals(1, count("huoEnroll"));
        assertFalse(s.isFinishing());
        untrusted(); // nothing is sent to a server the phone does not trust
        type(s, R.id.fourthlyxqbm_edcity, "深圳");
        s.findViewById(R.id.fourthlyxqbm_teok).performClick();
        // Once the server is no longer trusted, a valid form fails with the no-network toast and
        // is not sent.
        assertTrue(toast("无网络连接"));
        // 60 s of looper time runs out the countdown started by askCode, so the code button works
        // again.
        Wait.timers(60000);
        // Clearing the last toast stops the next wait from matching the earlier one.
        ShadowToast.reset();
        s.findViewById(R.id.fourthlyxqbm_teget1).performClick();
        assertTrue(toast("无网络连接"));
        assertEquals(1, count("huoEnroll"));
        // getcode still shows only askCode's request; the resend after untrusted() was refused.
        assertEquals(1, count("getcode"));
        assertFalse(s.isFinishing());
    }

    @Test
    public void countdownBlocksResendUntilItEnds() throws Exception {
        fourthlyxiangqinbaoming_main s = signup();
        askCode(s);
        TextView get = s.findViewById(R.id.fourthlyxqbm_teget1);
        // Halfway through the countdown the label reads 30 s, and a tap at this point is ignored.
        Wait.timers(30000);
        assertEquals("30s后重发", get.getText().toString());
        get.performClick();
        Wait.timers(30000);
        // After the full 60 s the label returns to its default and a tap is accepted again.
        assertEquals("获取验证码", get.getText().toString());
        get.performClick();
        assertEquals("60s后重发", get.getText().toString());
        assertTrue(Wait.until(() -> count("getcode") >= 2, 5000));
        Wait.until(() -> false, 300);
        // Exactly two requests: the tap during the countdown sent nothing.
        assertEquals(2, count("getcode"));
    }

    @Test
    public void secondSignUpIsRefusedWithTheTime() throws Exception {
        // Two passes with the same account and activity. The first enrols and closes the form; the
        // second is refused with the activity's time, and the form stays open.
        for (int n = 0; n < 2; n++) {
            // App.map is cleared in each pass so the second refusal does not depend on anything
            // the first pass left in it.
            App.map = null;
            fourthlyxiangqinbaoming_main s = signup();
            fill(s, askCode(s));
            s.findViewById(R.id.fourthlyxqbm_teok).performClick();
            assertTrue(toast(n == 0 ? "报名成功，请准时参加活动" : "活动已报名,活动时间：每周六 14:00"));
            assertEquals(n == 0, s.isFinishing());
        }
    }
}
