/*
 * Robolectric tests of the settings screen, system messages, and the red-packet and funds records.
 * Login state is written straight into the default preferences, and each screen is opened from a
 * freshly built personal-center tab through AccountTest's click, open and opened helpers. The
 * default time zone is pinned to Asia/Shanghai for each test and restored afterwards, so formatted
 * dates do not depend on the machine. Gestures are real touch sequences: longPress() holds a row
 * until the long press fires, and pull() drags the pull layout, then waits out the app's delay
 * before the list is read.
 */
package com.ralnolor.personcenter;

import static com.ralnolor.mainactivityIn.MainScreenTest.count;
import static com.ralnolor.personcenter.AccountTest.click;
import static com.ralnolor.personcenter.AccountTest.open;
import static com.ralnolor.personcenter.AccountTest.opened;
import static com.ralnolor.personcenter.AccountTest.toast;
import static com.ralnolor.personcenter.AccountTest.untrusted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendStub;

import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.ralnolor.mainactivityIn.mainactivity;
import com.ralnolor.personcenter.messages.privatemessage_personcenter;
import com.ralnolor.personcenter.messages.sysmessage_datlis;
import com.ralnolor.personcenter.settings.aboutUs_percen;
import com.ralnolor.personcenter.settings.settings_personc;
import com.ralnolor.personcenter.settings.use_help;
import com.ralnolor.personcenter.settings.use_helpadapter;
import com.ralnolor.personcenter_redpac.redpac_adapter;
import com.ralnolor.personcenter_redpac.redpac_percenter;
import com.ralnolor.personcenter_redpac.zijin_personcen;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, messages, and the red-packet and funds records. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndRecordsTest {
    SharedPreferences prefs;
    /**
     * The default zone saved in setUp, so tearDown can restore it.
     */
    TimeZone zone;

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        zone = TimeZone.getDefault();
        // The date and time strings the tests compare depend on this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void loggedIn(String id) {
        prefs.edit().putString("user_id", id).putString("name", "u" + id).putString("phone", "1380000000" + id)
                .putString("pic", "http://api.example/public/image/user/u" + id + ".png").commit();
    }

    /**
     * Unlike AccountTest's tab(), this does not zero the frist_main statics first.
     */
    private Activity tab() {
        Activity main = Robolectric.buildActivity(mainactivity.class).setup().get();
        click(main, R.id.personal_center);
        Wait.timers(100);
        return main;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 5000 for the adapter to reach count, then lets the rows be laid out, because
     * callers read children with getChildAt.
     */
    private static ListView list(Activity a, int id, int count) throws Exception {
        ListView lv = (ListView) a.findViewById(id);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == count, 5000));
        Wait.timers(100);
        return lv;
    }

    /**
     * The message row's icon tells read from unread by its resource id.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.adamesg_imheadpic)).getDrawable()).getCreatedFromResId();
    }

    /** A finger held on a row until the long press fires. */
    private static PopupWindow longPress(ListView lv, int pos) {
        // pos is a child index, so it is only the adapter position while the list is scrolled to
        // the top.
        View row = lv.getChildAt(pos);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the system long-press timeout plus 200 makes the long press fire before the
        // finger lifts.
        Wait.timers(ViewConfiguration.getLongPressTimeout() + 200);
        // The up event keeps the down event's downTime, so the list treats both as one gesture.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Wait.timers(0);
        // Returns the popup the long press showed, and fails if it is not showing.
        PopupWindow w = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w;
    }

    /** A pull down at the list's top, or up once it is scrolled to its end; then the app's 1 s delay. */
    private static void pull(Activity a, int pulId, boolean down) {
        ViewGroup p = (ViewGroup) a.findViewById(pulId);
        // Child 1 of the pull layout is taken as its ListView; the cast fails if the layout orders
        // its children differently.
        ListView lv = (ListView) p.getChildAt(1);
        // A pull down needs the list at its top and a pull up needs it at its last row, so the
        // list is moved there first.
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        Wait.timers(100);
        // The drag is 300 in total, given as three moves of 100 each, 20 apart, and ends at t +
        // 80.
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f, dy = down ? 300 : -300;
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 3; k++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y + dy * k / 3, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
        // 1100 covers the 1 s delay with 100 to spare.
        Wait.timers(1100);
    }

    private static String amounts(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Joins the amounts with single spaces, trimmed; the funds list is read the same way, so
        // its items are redpac_adapter.addviewdata too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) b.append(((redpac_adapter.addviewdata) lv.getAdapter().getItem(i)).getAmount()).append(' ');
        return b.toString().trim();
    }

    private static void showsLoggedOut(Activity tab) {
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fifth_telogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.fifth_tename).getVisibility());
    }

    @Test
    public void settingsHelpAboutVersionAndShare() throws Exception {
        settings_personc s = open(tab(), R.id.fifth_teset, settings_personc.class);
        use_help h = open(s, R.id.settperson_linuse, use_help.class);
        // The help list has four items; the fourth is read from the adapter by position rather
        // than from its laid-out row.
        ListView lv = list(h, R.id.usehelp_listv, 4);
        assertEquals("1、怎么找不到想要的产品？", text(lv.getChildAt(0), R.id.usehelpitem_teques));
        assertTrue(text(lv.getChildAt(0), R.id.usehelpitem_teans).startsWith("如果您已有大致的产品需求"));
        assertEquals("4、如何确定我的客户端是不是最新的版本？", ((use_helpadapter.addviewdata) lv.getItemAtPosition(3)).getQuestion());
        open(s, R.id.settperson_linaboutus, aboutUs_percen.class);

        click(s, R.id.settperson_linversions);
        toast("已经是最新版本");
        // With an up-to-date app, the version check sends the installed version "1.0" and type
        // "compare".
        assertEquals("1.0", BackendStub.lastParams("dealAPPVersin").get("version_id"));
        assertEquals("compare", BackendStub.lastParams("dealAPPVersin").get("type"));

        click(s, R.id.settperson_linrecommend);
        // Recommending starts a chooser that wraps an ACTION_SEND intent with the share subject
        // and text.
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("美悦整形分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("美悦在手，美丽无忧！"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.app.example"));
    }

    @Test
    public void versionBehindTheBackendIsReported() throws Exception {
        // The version name is changed before the settings screen opens, so the check sends "0.9".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        settings_personc s = open(tab(), R.id.fifth_teset, settings_personc.class);
        click(s, R.id.settperson_linversions);
        toast("当前版本不是最新版本，建议下载最新版本");
        assertEquals("0.9", BackendStub.lastParams("dealAPPVersin").get("version_id"));
    }

    @Test
    public void logoutAfterLoggingInEmptiesTheTab() throws Exception {
        Activity tab = tab();
        login_person login = open(tab, R.id.fifth_telogin, login_person.class);
        ((EditText) login.findViewById(R.id.login_edpho)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_edpwd)).setText("123456");
        click(login, R.id.login_teok);
        // This test logs in through the login screen so that the stub knows the session before
        // logout.
        assertTrue(Wait.until(login::isFinishing, 5000));
        settings_personc s = open(tab, R.id.fifth_teset, settings_personc.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.settperson_tequit).getVisibility());
        click(s, R.id.settperson_tequit);
        toast("退出成功");
        assertTrue(s.isFinishing());
        // Logout sends the user_id and clears user_id, name and pic from the prefs.
        assertEquals("1", BackendStub.lastParams("logout").get("user_id"));
        assertNull(prefs.getString("user_id", null));
        assertNull(prefs.getString("name", null));
        assertNull(prefs.getString("pic", null));
        Wait.timers(0);
        showsLoggedOut(tab);
    }

    @Test
    public void logoutHiddenWhenLoggedOutAndClearsAStaleLogin() throws Exception {
        Activity tab = tab();
        settings_personc s = open(tab, R.id.fifth_teset, settings_personc.class);
        // Logged out, the quit button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.settperson_tequit).getVisibility());

        // A login saved only on the device still shows the quit button.
        loggedIn("2"); // saved on the device, unknown to the backend's sessions
        settings_personc t = open(tab, R.id.fifth_teset, settings_personc.class);
        click(t, R.id.settperson_tequit);
        // When the server does not know the session, 已退出登录 is shown and the screen stays open, yet
        // the local login is still cleared.
        toast("已退出登录");
        assertFalse(t.isFinishing());
        assertNull(prefs.getString("user_id", null));
        Wait.timers(0);
        showsLoggedOut(tab);
    }

    @Test
    public void messagesShowDatesAndReadStateAndOpenTheDetail() throws Exception {
        loggedIn("1");
        Activity tab = tab();
        privatemessage_personcenter m = open(tab, R.id.fifth_temsg, privatemessage_personcenter.class);
        ListView lv = list(m, R.id.privatepersoncen_listv, 4);
        String[][] rows = {{"系统升级", "2024-08-01"}, {"活动提醒", "2024-07-01"}, {"预约成功", "2024-06-01"}, {"欢迎加入", "2024-05-01"}};
        // Rows 0 and 3 show the read icon and rows 1 and 2 the unread one.
        int[] icons = {R.drawable.xxyd, R.drawable.xxwd, R.drawable.xxwd, R.drawable.xxyd};
        for (int i = 0; i < 4; i++) {
            assertEquals(rows[i][0], text(lv.getChildAt(i), R.id.adamesg_tename));
            assertEquals(rows[i][1], text(lv.getChildAt(i), R.id.adamessg_tetime));
            assertEquals(icons[i], icon(lv.getChildAt(i)));
        }
        // Clicking row 1 turns its icon to read and opens its detail.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Wait.timers(100);
        assertEquals(R.drawable.xxyd, icon(lv.getChildAt(1)));
        sysmessage_datlis d = opened(m, sysmessage_datlis.class);
        // The detail screen fills in after it opens, so the test waits for the title before
        // reading the body and date.
        assertTrue(Wait.until(() -> text(d.getWindow().getDecorView(), R.id.sysmsg_datedz).equals("活动提醒"), 5000));
        assertEquals("夏日美白节本周六开始。", text(d.getWindow().getDecorView(), R.id.sysmsg_datetxt));
        assertEquals("2024-07-01", text(d.getWindow().getDecorView(), R.id.sysmsg_datetime));

        // A second list shows row 1 as read, so the read state comes back from the server and is
        // not only kept on the device.
        privatemessage_personcenter again = open(tab, R.id.fifth_temsg, privatemessage_personcenter.class);
        ListView shown = list(again, R.id.privatepersoncen_listv, 4);
        assertEquals(R.drawable.xxyd, icon(shown.getChildAt(1)));
        assertTrue(BackendStub.overTls("getSysMsgList") && BackendStub.overTls("getSysMsgDetail"));
        // With trust cut, a newly opened list stays empty and a row click still opens a detail,
        // but neither sends a request: the counts stay at 2 and 1.
        untrusted(); // nothing is asked of a server the phone does not trust
        ListView cut = open(tab, R.id.fifth_temsg, privatemessage_personcenter.class).findViewById(R.id.privatepersoncen_listv);
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        opened(again, sysmessage_datlis.class);
        assertFalse(Wait.until(() -> count("getSysMsgList") > 2 || count("getSysMsgDetail") > 1, 2000));
        assertEquals(0, cut.getCount());
    }

    @Test
    public void longPressDeletesAMessage() throws Exception {
        loggedIn("1");
        Activity tab = tab();
        privatemessage_personcenter m = open(tab, R.id.fifth_temsg, privatemessage_personcenter.class);
        ListView lv = list(m, R.id.privatepersoncen_listv, 4);
        PopupWindow w = longPress(lv, 0);
        // Deleting row 0 closes the popup and drops the row from 4 to 3.
        w.getContentView().findViewById(R.id.detele_msgtede).performClick();
        toast("删除成功");
        assertFalse(w.isShowing());
        assertEquals(3, lv.getCount());
        assertTrue(BackendStub.overTls("delSysMsg"));
        Wait.timers(100);
        assertEquals("活动提醒", text(lv.getChildAt(0), R.id.adamesg_tename));
        // A newly opened list also has 3 rows, so the delete reached the server.
        list(open(tab, R.id.fifth_temsg, privatemessage_personcenter.class), R.id.privatepersoncen_listv, 3);
    }

    @Test
    public void deleteCancelledOrAlreadyGoneKeepsTheRow() throws Exception {
        loggedIn("1");
        Activity tab = tab();
        // Two lists of the same messages are opened, so the second one is left holding a row the
        // first has already deleted.
        privatemessage_personcenter a = open(tab, R.id.fifth_temsg, privatemessage_personcenter.class);
        ListView la = list(a, R.id.privatepersoncen_listv, 4);
        privatemessage_personcenter b = open(tab, R.id.fifth_temsg, privatemessage_personcenter.class);
        ListView lb = list(b, R.id.privatepersoncen_listv, 4);
        PopupWindow w = longPress(la, 0);
        // The cancel item closes the popup without any delSysMsg request.
        w.getContentView().findViewById(R.id.detele_msgteedit).performClick();
        assertFalse(w.isShowing());
        assertFalse(BackendStub.calls().contains("delSysMsg"));
        assertEquals(4, la.getCount());

        longPress(la, 0).getContentView().findViewById(R.id.detele_msgtede).performClick();
        toast("删除成功");
        ShadowToast.reset();
        // Deleting the row that screen b still shows fails with 网络连接失败 and keeps all 4 rows.
        longPress(lb, 0).getContentView().findViewById(R.id.detele_msgtede).performClick();
        toast("网络连接失败");
        assertEquals(4, lb.getCount());
        untrusted(); // nothing is sent to a server the phone does not trust
        // With trust cut, the next delete never reaches the stub and la keeps its 3 rows.
        longPress(la, 0).getContentView().findViewById(R.id.detele_msgtede).performClick();
        assertFalse(Wait.until(() -> count("delSysMsg") > 2, 2000));
        assertEquals(3, la.getCount());
    }

    @Test
    public void redPacketRecordsPageWithoutLosingOrRepeatingARow() throws Exception {
        loggedIn("1");
        redpac_percenter r = open(tab(), R.id.fifth_tehb, redpac_percenter.class);
        ListView lv = list(r, R.id.redpac_perlistv, 10);
        // The header shows the total 1110 next to the first page of 10 rows.
        assertEquals("1110", text(r.getWindow().getDecorView(), R.id.redpac_pertenum));
        View first = lv.getChildAt(0);
        assertEquals("+20", text(first, R.id.redpacitem_tenum));
        assertEquals("分享红包", text(first, R.id.redpacitem_tename));
        // Times are shown in minutes only, as yyyy-MM-dd HH:mm.
        assertTrue(text(first, R.id.redpacitem_tetime).matches("2024-06-2\\d \\d\\d:\\d\\d"));
        String page1 = amounts(lv);

        // A pull up appends page two: 10 rows plus 2 gives 12, with the first ten amounts
        // unchanged.
        pull(r, R.id.redpac_pulmain, false);
        list(r, R.id.redpac_perlistv, 12);
        assertEquals(page1 + " +50 +100", amounts(lv));
        // In that fixed format a string comparison orders by time, so every row must be strictly
        // newer than the next, with no row lost or repeated.
        for (int i = 1; i < 12; i++) {
            String newer = ((redpac_adapter.addviewdata) lv.getItemAtPosition(i - 1)).getTime();
            assertTrue(newer.compareTo(((redpac_adapter.addviewdata) lv.getItemAtPosition(i)).getTime()) > 0);
        }
        // A third page is empty, so 没有更多数据 shows and the list keeps its 12 rows.
        pull(r, R.id.redpac_pulmain, false);
        toast("没有更多数据");
        assertEquals(12, lv.getCount());

        // A pull down goes back to page "1" and the first ten amounts.
        pull(r, R.id.redpac_pulmain, true);
        list(r, R.id.redpac_perlistv, 10);
        assertEquals(page1, amounts(lv));
        assertEquals("1", BackendStub.lastParams("getHbList").get("page"));
    }

    @Test
    public void fundsRecordsShowTheBalanceAndBookings() throws Exception {
        loggedIn("1");
        zijin_personcen z = open(tab(), R.id.fifth_tezj, zijin_personcen.class);
        ListView lv = list(z, R.id.zijin_perlistv, 2);
        // The header shows the balance 3000 above two bookings, -100 and -400.
        assertEquals("3000", text(z.getWindow().getDecorView(), R.id.zijin_pertenum));
        assertEquals("-100", text(lv.getChildAt(0), R.id.redpacitem_tenum));
        assertEquals("广州清颜诊所", text(lv.getChildAt(0), R.id.redpacitem_tename));
        assertEquals("-400", text(lv.getChildAt(1), R.id.redpacitem_tenum));
        assertEquals("广州悦美医院", text(lv.getChildAt(1), R.id.redpacitem_tename));
        // There is no second page, and a refresh brings back the same two bookings in the same
        // order.
        pull(z, R.id.zijin_pulmain, false);
        toast("没有更多数据");
        assertEquals(2, lv.getCount());
        pull(z, R.id.zijin_pulmain, true);
        assertEquals("-100 -400", amounts(list(z, R.id.zijin_perlistv, 2)));
    }

    @Test
    public void recordsOfAUserWithNone() throws Exception {
        // User "3" has no records: both screens show 暂无数据, an empty list and a total of "0".
        loggedIn("3");
        Activity tab = tab();
        redpac_percenter r = open(tab, R.id.fifth_tehb, redpac_percenter.class);
        toast("暂无数据");
        assertEquals(0, r.<ListView>findViewById(R.id.redpac_perlistv).getCount());
        assertEquals("0", text(r.getWindow().getDecorView(), R.id.redpac_pertenum));
        // Cleared so the funds screen's own 暂无数据 toast is the one the check reads.
        ShadowToast.reset();
        zijin_personcen z = open(tab, R.id.fifth_tezj, zijin_personcen.class);
        toast("暂无数据");
        assertEquals(0, z.<ListView>findViewById(R.id.zijin_perlistv).getCount());
        assertEquals("0", text(z.getWindow().getDecorView(), R.id.zijin_pertenum));
    }
}
