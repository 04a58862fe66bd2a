/*
 * Tests claiming red packets and booking hospitals from the home tab's hospital list, all against
 * BackendStub. Each test writes login state into the default shared preferences, or leaves it
 * empty for a logged-out user, then builds mainactivity through home(). Screens are opened by
 * tapping a row button (red_packet1, yuyue) or through packet() (red_packet). next() catches the
 * Intent each screen starts and builds the target activity from it. Assertions read the toast,
 * whether the screen finishes, and the parameters the stub recorded for each named call.
 */
package com.ralnolor.mainactivityIn.hbaoandyuyue;

import static com.example.ai_popularize_meiluo.Wait.toast;
import static com.ralnolor.mainactivityIn.MainScreenTest.count;
import static com.ralnolor.personcenter.AccountTest.untrusted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.mainactivity;
import com.ralnolor.mainactivityIn.zixun_main;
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

/**
 * The tiered red packet (red_packet1), the red packet by phone (red_packet, through frist_main's
 * myhaHandler) and booking (yuyue), all from the home tab's hot hospitals: 4 (packet 500, fee 800), 8, 2.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketAndBookingTest {
    /**
     * Set by home(), so tapRow and packet need home() to run first.
     */
    mainactivity home;
    ListView rows;

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        frist_main.frist = 0;
        // App.map is static and would otherwise carry state from the previous test.
        App.map = null;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Only preferences are written and no backend call is made. For example, login("2", …) stores
     * the name "n2" and a picture ending in u2.png.
     */
    private static void login(String id, String phone) {
        prefs().edit().putString("user_id", id).putString("name", "n" + id).putString("phone", phone)
                .putString("pic", "http://api.example/public/image/user/u" + id + ".png").commit();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Takes the next Intent started by from and asserts which class it targets. It then builds and
     * sets up that activity with the same Intent, so the extras reach it. The Intent is consumed,
     * so calling next again with no new start fails on the null check.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The home tab with its three hot hospitals loaded. */
    private void home() throws InterruptedException {
        home = Robolectric.buildActivity(mainactivity.class).setup().get();
        rows = home.findViewById(R.id.frist_hospitallistv1);
        // Waits up to 5 s for all three hot hospitals to arrive.
        assertTrue(Wait.until(() -> rows.getAdapter().getCount() == 3, 5000));
    }

    /** Taps a button (红包 or 预约) of a hospital row and opens the screen it starts. */
    private <T extends Activity> T tapRow(int row, int button, Class<T> cls) {
        // getView with a null convertView builds a fresh row bound to that position, so the click
        // runs that row's listener even though the row is not in the list.
        rows.getAdapter().getView(row, null, rows).findViewById(button).performClick();
        return next(home, cls);
    }

    /** What a hospital row's 红包 of the unused baseadapter_hospital sends: red_packet by frist_main's handler. */
    private red_packet packet() {
        // what = 1 with id 4 and numberhbao 500 matches the first hospital's packet.
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("id", "4");
        b.putString("numberhbao", "500");
        m.setData(b);
        m.what = 1;
        frist_main.myhaHandler.sendMessage(m);
        // 10 ms of timers lets the handler run and start red_packet.
        Wait.timers(10);
        return next(home, red_packet.class);
    }

    @Test
    public void tieredButtonsClaimTheirAmounts() throws Exception {
        login("2", "13800000002");
        home();
        // The arrays line up by index: row k, tier button k, amount k, hospital k. For example, k
        // = 1 is hospital 8, the second button and 500.
        int[] buttons = {R.id.red_pic1teget, R.id.red_pic1teget2, R.id.red_pic1teget3};
        String[] amounts = {"200", "500", "1000"}, hos = {"4", "8", "2"};
        for (int k = 0; k < 3; k++) {
            red_packet1 r = tapRow(k, R.id.adahosp_teitem6, red_packet1.class);
            r.findViewById(buttons[k]).performClick();
            assertTrue(toast("领取成功，红包金额:" + amounts[k]));
            assertTrue(r.isFinishing());
            // lastParams gives the parameters of the latest getHb call, which here is the claim
            // just made.
            Map<String, String> p = BackendStub.lastParams("getHb");
            assertEquals("2", p.get("user_id"));
            assertEquals(hos[k], p.get("hos_id"));
            assertEquals(amounts[k], p.get("hb_fee"));
        }
    }

    @Test
    public void tieredSecondClaimRefusedAndLoggedOutGoesToLogin() throws Exception {
        login("2", "13800000002");
        home();
        for (int n = 0; n < 2; n++) {
            red_packet1 r = tapRow(0, R.id.adahosp_teitem6, red_packet1.class);
            // The first claim takes the 200 tier. The second uses the 1000 tier on the same
            // hospital and is still refused, so the refusal applies per hospital, not per tier.
            r.findViewById(n == 0 ? R.id.red_pic1teget : R.id.red_pic1teget3).performClick();
            assertTrue(toast(n == 0 ? "领取成功，红包金额:200" : "已领取过该红包"));
            assertTrue(r.isFinishing());
        }
        // Clearing preferences logs the user out, and resetting the stub lets the later null prove
        // that no getHb was sent.
        prefs().edit().clear().commit();
        BackendStub.reset();
        red_packet1 r = tapRow(1, R.id.adahosp_teitem6, red_packet1.class);
        r.findViewById(R.id.red_pic1teget2).performClick();
        assertEquals(login_person.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // The condition is never true, so this is a plain 300 ms wait for any stray request.
        Wait.until(() -> false, 300);
        assertNull(BackendStub.lastParams("getHb"));
    }

    @Test
    public void packetLoggedInClaimsAtOnce() throws Exception {
        login("1", "13800000001");
        home();
        red_packet r = packet();
        // The amount comes from the message's numberhbao. The phone field is hidden because a user
        // is stored.
        assertEquals("￥500", ((TextView) r.findViewById(R.id.redpack_tejine)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.redpack_edwphone1).getVisibility());
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertTrue(toast("领取成功，红包金额:500"));
        assertTrue(r.isFinishing());
        assertEquals("1", BackendStub.lastParams("getHb").get("user_id"));
        assertEquals("4", BackendStub.lastParams("getHb").get("hos_id"));
    }

    @Test
    public void packetNewPhoneRegistersLogsInAndClaims() throws Exception {
        // No login here, so the screen opens on its phone step.
        home();
        red_packet r = packet();
        type(r, R.id.redpack_edwphone1, "14712345678");
        System.setProperty("https.proxyPort", "1"); // the code request fails: the phone can be sent again
        r.findViewById(R.id.redpack_telinqu).performClick();
        Wait.until(() -> false, 500);
        // After the stub is started again, the second tap must reach the code step, which shows as
        // the code row becoming visible.
        BackendStub.start();
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertTrue(Wait.until(() -> r.findViewById(R.id.redpack_linyzm).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, r.findViewById(R.id.redpack_edwphone1).getVisibility());
        // BackendStub.code gives the code issued to that phone.
        type(r, R.id.redpack_edyzm, BackendStub.code("14712345678"));
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertTrue(toast("领取成功，红包金额:500"));
        // The password from register must be reused for login.
        String password = BackendStub.lastParams("register").get("password");
        assertNotEquals("000000", password); // no shared password: each account gets its own
        assertEquals(password, BackendStub.lastParams("login").get("password"));
        assertTrue(BackendStub.overTls("register") && BackendStub.overTls("login"));
        assertTrue(r.isFinishing());
        SharedPreferences p = prefs();
        // The expected user id is 4, and the name ends with the phone's last four digits, 5678.
        // The picture is the bare image path with no file name.
        assertEquals("4", p.getString("user_id", "0"));
        assertEquals("用户5678", p.getString("name", ""));
        assertEquals("http://api.example/public/image/user/", p.getString("pic", ""));
        assertEquals("14712345678", p.getString("phone", ""));
        assertEquals("4", BackendStub.lastParams("getHb").get("user_id"));
    }

    @Test
    public void packetRefusesBadPhoneAndCode() throws Exception {
        home();
        red_packet r = packet();
        // A 10-digit number, an 11-digit number starting 12, and one starting 154 are each
        // rejected with the same toast, and none of them reaches getcode.
        for (String bad : new String[] {"1391234567", "12345678901", "15412345678"}) {
            type(r, R.id.redpack_edwphone1, bad);
            r.findViewById(R.id.redpack_telinqu).performClick();
            assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        }
        Wait.until(() -> false, 300);
        assertNull(BackendStub.lastParams("getcode"));
        type(r, R.id.redpack_edwphone1, "13912345678");
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertTrue(Wait.until(() -> r.findViewById(R.id.redpack_linyzm).getVisibility() == View.VISIBLE, 5000));
        String code = BackendStub.code("13912345678");
        // Dropping the first character leaves 5 digits, which fails the length check before any
        // request is made.
        type(r, R.id.redpack_edyzm, code.substring(1));
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        // Picks six digits that are certain to differ from the real code, so the server is the one
        // that rejects it.
        type(r, R.id.redpack_edyzm, code.equals("000000") ? "111111" : "000000");
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertTrue(toast("验证码不正确")); // checked by the server
        assertFalse(r.isFinishing());
        untrusted(); // nothing is sent to a server the phone does not trust
        type(r, R.id.redpack_edyzm, code);
        r.findViewById(R.id.redpack_telinqu).performClick();
        red_packet other = packet();
        type(other, R.id.redpack_edwphone1, "13912345679");
        other.findViewById(R.id.redpack_telinqu).performClick();
        // While untrusted, neither the correct-code tap nor the second screen's phone may push
        // register or getcode past 1 within 2 s, and that screen stays on its phone step.
        assertFalse(Wait.until(() -> count("register") > 1 || count("getcode") > 1, 2000));
        assertEquals(View.VISIBLE, other.findViewById(R.id.redpack_edwphone1).getVisibility());
        // After the stub is started again, the same tap registers, and the loop polls for up to
        // 500 × 10 ms.
        BackendStub.start();
        r.findViewById(R.id.redpack_telinqu).performClick();
        for (int i = 0; i < 500 && count("register") < 2; i++) Thread.sleep(10); // the reply waits on the main looper
        assertEquals(2, count("register"));
        // Trust is dropped again before login, so login must never be sent and the screen stays
        // open.
        untrusted();
        assertFalse(Wait.until(() -> BackendStub.calls().contains("login"), 2000));
        assertFalse(r.isFinishing());
    }

    @Test
    public void packetRegisteredPhoneClaimsByPhone() throws Exception {
        home();
        red_packet r = packet();
        type(r, R.id.redpack_edwphone1, "13800000003");
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertTrue(Wait.until(() -> r.findViewById(R.id.redpack_linyzm).getVisibility() == View.VISIBLE, 5000));
        type(r, R.id.redpack_edyzm, BackendStub.code("13800000003"));
        r.findViewById(R.id.redpack_telinqu).performClick();
        assertTrue(toast("领取成功，红包金额:500"));
        Map<String, String> p = BackendStub.lastParams("getHb");
        // A known phone with no stored user claims with an empty user_id plus the phone, and the
        // stored user_id stays at its default.
        assertEquals("", p.get("user_id"));
        assertEquals("13800000003", p.get("phone"));
        assertEquals("0", prefs().getString("user_id", "0"));
    }

    @Test
    public void bookingShowsHospitalAndBooks() throws Exception {
        login("1", "13800000001");
        home();
        yuyue y = tapRow(0, R.id.adahosp_teitem5, yuyue.class);
        // Row 0 is hospital 4, so the booking carries its fee of 800.
        assertEquals("深圳星光整形医院", ((TextView) y.findViewById(R.id.yuyue_tename)).getText().toString());
        type(y, R.id.yuyue_edname, "张三");
        type(y, R.id.yuyue_edweixin, "wx_zs");
        y.findViewById(R.id.yuyue_teok).performClick();
        assertTrue(toast("恭喜预约成功!"));
        assertTrue(y.isFinishing());
        Map<String, String> p = BackendStub.lastParams("bookHos");
        assertEquals("1", p.get("user_id"));
        assertEquals("4", p.get("hos_id"));
        assertEquals("800", p.get("book_fee"));
        assertEquals("张三", p.get("user_name"));
        assertEquals("wx_zs", p.get("weixin"));
    }

    @Test
    public void bookingRefusals() throws Exception {
        login("2", "13800000002");
        home();
        yuyue y = tapRow(1, R.id.adahosp_teitem5, yuyue.class);
        // A one-character name is refused locally, so bookHos is never called.
        type(y, R.id.yuyue_edname, "张");
        y.findViewById(R.id.yuyue_teok).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> false, 300);
        assertNull(BackendStub.lastParams("bookHos"));
        String[] says = {"恭喜预约成功!", "您已经预约该医院，请勿重复预约"};
        // Booking the same hospital twice: n = 0 succeeds and n = 1 is refused. Both screens
        // finish without starting another one.
        for (int n = 0; n < 2; n++) {
            y = tapRow(1, R.id.adahosp_teitem5, yuyue.class);
            type(y, R.id.yuyue_edname, "张三");
            y.findViewById(R.id.yuyue_teok).performClick();
            assertTrue(toast(says[n]));
            assertTrue(y.isFinishing());
            assertNull(shadowOf(y).getNextStartedActivity());
        }
        // balance 600 - 500 left 100, below hospital 4's fee of 800
        y = tapRow(0, R.id.adahosp_teitem5, yuyue.class);
        type(y, R.id.yuyue_edname, "张三");
        y.findViewById(R.id.yuyue_teok).performClick();
        assertTrue(toast("预约失败，余额不足"));
        assertTrue(y.isFinishing());
        // When the balance is too low, the screen finishes and opens zixun_main.
        assertEquals(zixun_main.class.getName(), shadowOf(y).getNextStartedActivity().getComponent().getClassName());
    }
}
