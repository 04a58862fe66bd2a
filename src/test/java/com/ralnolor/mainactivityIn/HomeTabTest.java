/*
 * Robolectric tests of the home tab, reached the way the app starts: a Guidein splash, with the
 * Frist preference set, starts mainactivity once its timers have run. open() and openLoaded() keep
 * the controller and the three home ListViews (hottest hospitals, doctors and newest posts) in
 * fields. The helpers then tap views, drag the PullToRefreshView, and read started Intents and
 * BackendStub call counts. System properties shape the environment: location.address supplies an
 * address, and http.proxyPort set to port 1 or to a gate socket makes requests fail or wait. setUp
 * and tearDown both clear location.address.
 */
package com.ralnolor.mainactivityIn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import com.example.ai_popularize_meiluo.Guidein;
import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.ralnolor.mainactivityIn.community.community_details;
import com.ralnolor.mainactivityIn.doctorandhospital.doctorlistac_particulars;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_particulars;
import com.ralnolor.mainactivityIn.hbaoandyuyue.red_packet1;
import com.ralnolor.mainactivityIn.hbaoandyuyue.yuyue;
import com.ralnolor.mainactivityIn.search.search_mainact;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home tab (frist_main) as mainactivity shows it after the splash. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Set by open() and read by every test afterwards.
     */
    private mainactivity main;
    private ActivityController<mainactivity> ctl;
    private ListView hos, doc, posts;

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        // With location.address unset, no address is available, which the location failure test
        // relies on.
        System.clearProperty("location.address");
    }

    @After
    public void tearDown() {
        System.clearProperty("location.address");
        // Calls BackendStub.start() again after each test. Some tests here point http.proxyPort
        // away from the port start() returns.
        BackendStub.start();
    }

    /** The app's start: the splash opens mainactivity, whose first tab is the home tab. */
    private void open() {
        frist_main.frist = 0;
        // Frist is written as true and committed synchronously before the splash is built and
        // reads its preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Frist", true).commit();
        Guidein splash = Robolectric.buildActivity(Guidein.class).setup().get();
        // The splash's next started Intent is read only after 1600 ms of timers. mainactivity is
        // then built from that real Intent, so any extras the splash adds are kept.
        Wait.timers(1600);
        ctl = Robolectric.buildActivity(mainactivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = ctl.get();
        hos = main.findViewById(R.id.frist_hospitallistv1);
        doc = main.findViewById(R.id.frist_doctor1);
        posts = main.findViewById(R.id.frist_community1);
    }

    private void openLoaded() throws Exception {
        open();
        // Three hospitals, three doctors and five posts, plus a banner with an adapter, mark a
        // complete first load.
        assertTrue(Wait.until(() -> hos.getCount() == 3 && doc.getCount() == 3 && posts.getCount() == 5
                && banner().getAdapter() != null, 5000));
        Wait.timers(50);
    }

    private ViewPager banner() {
        // The banner is child 0 of the view of the fragment at frist_viewpagerlunbos, looked up
        // through the platform FragmentManager.
        return (ViewPager) ((ViewGroup) main.getFragmentManager().findFragmentById(R.id.frist_viewpagerlunbos).getView()).getChildAt(0);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<String> column(ListView lv, int id) {
        List<String> r = new ArrayList<>();
        // Reads laid-out children, unlike rows() in DoctorsAndHospitalsTest, so only rows the
        // ListView has drawn are counted.
        for (int i = 0; i < lv.getChildCount(); i++) r.add(text(lv.getChildAt(i), id));
        return r;
    }

    private Intent started(Class<?> cls) {
        Intent i = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    private void tapRow(ListView lv, int pos) {
        // Uses the laid-out child and the adapter's real item id as the click arguments.
        lv.performItemClick(lv.getChildAt(pos), pos, lv.getAdapter().getItemId(pos));
    }

    /** A finger drag over the home tab's PullToRefreshView: dy > 0 pulls down, dy < 0 pulls up at the bottom. */
    private void pull(float dy) {
        View p = main.findViewById(R.id.frist_pulmain);
        View scroll = main.findViewById(R.id.frist_scro);
        // For a pull down the ScrollView is put at its top. For a pull up it goes to 100000, which
        // ScrollView clamps to its bottom.
        scroll.scrollTo(0, dy > 0 ? 0 : 100000);
        long t = SystemClock.uptimeMillis();
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten MOVE steps of dy/10, 10 ms apart, followed by UP at 120 ms. With dy = 300 the finger
        // passes y+30, y+60 and so on up to y+300.
        for (int k = 1; k <= 10; k++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private int calls(String name) {
        // Counts the requests to that endpoint recorded since setUp reset the stub.
        return Collections.frequency(BackendStub.calls(), name);
    }

    private List<String> titles() {
        Wait.timers(50);
        return column(posts, R.id.adacom_itemte1);
    }

    @Test
    public void listsShowHottestHospitalsDoctorsAndNewestPosts() throws Exception {
        openLoaded();
        assertEquals(asList("深圳星光整形医院", "杭州美程门诊部", "深圳悦颜门诊部"), column(hos, R.id.adahosp_teitem1));
        assertEquals("1", BackendStub.lastParams("getHosList").get("is_hot"));
        View h = hos.getChildAt(2);
        assertEquals(asList("公立二级医院", "除皱", "瘦脸", "美白", "深圳市福田区深南路88号"), asList(text(h, R.id.adahosp_teitem2),
                text(h, R.id.adahosp_teitem31), text(h, R.id.adahosp_teitem32), text(h, R.id.adahosp_teitem33), text(h, R.id.adahosp_teitem4)));
        assertEquals(asList("王丽", "李娜", "张伟"), column(doc, R.id.adadoc_tename));
        View d = doc.getChildAt(0);
        assertEquals(asList("主任医师", "深圳丽人美容医院", "双眼皮", "隆鼻", "祛斑"), asList(text(d, R.id.adadoc_teziye),
                text(d, R.id.adadoc_tehos), text(d, R.id.adadoc_teitem1), text(d, R.id.adadoc_teitem2), text(d, R.id.adadoc_teitem3)));
        assertEquals(asList("激光祛痘", "吸脂后穿塑身衣", "牙齿矫正日记", "术前注意事项", "瘦脸针体验"), titles());
        View p = posts.getChildAt(0);
        assertEquals(asList("小美", "做了三次，痘印淡了。", "查看数(33)"), asList(text(p, R.id.adacom_itemte),
                text(p, R.id.adacom_itemte1111), text(p, R.id.adacom_itemte2)));
        // Every row must be a laid-out child and the last one must end within the list's height.
        // Each list is therefore tall enough to show all its rows without scrolling.
        for (ListView lv : asList(hos, doc, posts)) {
            assertEquals(lv.getCount(), lv.getChildCount());
            assertTrue(lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight());
        }
    }

    @Test
    public void rowTapsOpenDetailsBookingAndRedPacket() throws Exception {
        openLoaded();
        tapRow(hos, 0);
        Intent i = started(hospitallistac_particulars.class);
        // Row 0 passes hospital id 4 together with its red packet and booking counts.
        assertEquals(asList("4", "500", "800"), asList(i.getStringExtra("id"), i.getStringExtra("numberhbao"), i.getStringExtra("numberyuyue")));
        hos.getChildAt(1).findViewById(R.id.adahosp_teitem5).performClick();
        assertEquals("8", started(yuyue.class).getStringExtra("id"));
        // The booking and red packet views inside a row start their own screens, separate from the
        // row click.
        hos.getChildAt(2).findViewById(R.id.adahosp_teitem6).performClick();
        i = started(red_packet1.class);
        assertEquals(asList("2", "300"), asList(i.getStringExtra("id"), i.getStringExtra("numberhbao")));
        tapRow(doc, 1);
        assertEquals("2", started(doctorlistac_particulars.class).getStringExtra("id"));
        tapRow(posts, 2);
        assertEquals("11", started(community_details.class).getStringExtra("id"));
    }

    /** The page the banner shows (the pager lays its pages out side by side). */
    private void tapBanner() {
        Wait.timers(50);
        ViewPager vp = banner();
        for (int k = 0; k < vp.getChildCount(); k++)
            if (vp.getChildAt(k).getLeft() == vp.getCurrentItem() * vp.getWidth()) vp.getChildAt(k).performClick();
    }

    @Test
    public void bannerCyclesActivitiesAndOpensTheShownOne() throws Exception {
        openLoaded();
        // The banner's adapter holds six pages.
        assertEquals(6, banner().getAdapter().getCount());
        tapBanner();
        Intent i = started(fourthlyxiangqin_main.class);
        assertEquals(asList("1", "200"), asList(i.getStringExtra("id"), i.getStringExtra("number")));
        // After 4000 ms of timers the banner has moved one page, so the shown page opens activity
        // 2.
        Wait.timers(4000);
        tapBanner();
        i = started(fourthlyxiangqin_main.class);
        assertEquals(asList("2", "300"), asList(i.getStringExtra("id"), i.getStringExtra("number")));
        // Another 8000 ms moves it two pages further, to activity 5.
        Wait.timers(8000);
        tapBanner();
        assertEquals("5", started(fourthlyxiangqin_main.class).getStringExtra("id"));
        Wait.timers(4000);
        // Another 4000 ms brings currentItem back to 1, so the cycle wraps instead of running past
        // the last page.
        assertEquals(1, banner().getCurrentItem());
    }

    private int shown(int id) {
        // Strips every non-digit before parsing. For example, 距结束02天 becomes 2.
        return Integer.parseInt(((TextView) main.findViewById(id)).getText().toString().replaceAll("\\D", ""));
    }

    private int secondsShown() {
        // Converts days, hours, minutes and seconds into seconds. For example, 2 d 5 h 0 m 0 s
        // gives ((2*24+5)*60+0)*60+0 = 190800.
        return ((shown(R.id.frist_tesale1) * 24 + shown(R.id.tvtime1)) * 60 + shown(R.id.tvtime2)) * 60 + shown(R.id.tvtime3);
    }

    @Test
    public void flashSaleCountsDownTheLastActivityAndOpensIt() throws Exception {
        openLoaded();
        Wait.timers(1000);
        int left = secondsShown();
        // the last current activity (id 5) ends 53 h after the seed loaded
        assertTrue("shown " + left, left <= 190800 && left > 190800 - 10);
        assertEquals("距结束02天", ((TextView) main.findViewById(R.id.frist_tesale1)).getText().toString());
        Wait.timers(3000);
        // Three seconds of timers lower the count by exactly 3.
        assertEquals(left - 3, secondsShown());
        tap(R.id.frist_flash_sale);
        Intent i = started(fourthlyxiangqin_main.class);
        assertEquals(asList("5", "500"), asList(i.getStringExtra("id"), i.getStringExtra("number")));
    }

    @Test
    public void promotionsOpenTheirActivities() throws Exception {
        open();
        ImageView last = main.findViewById(R.id.frist_thirdpic3);
        // Waits for the last promotion picture, so all three views are filled before they are
        // tapped.
        assertTrue(Wait.until(() -> last.getDrawable() != null, 5000));
        int[] pics = {R.id.frist_thirdpic1, R.id.frist_thirdpic2, R.id.frist_thirdpic3};
        List<String> ids = new ArrayList<>();
        for (int id : pics) {
            tap(id);
            ids.add(started(fourthlyxiangqin_main.class).getStringExtra("id"));
        }
        assertEquals(asList("1", "2", "5"), ids);
    }

    @Test
    public void locationShowsTheCity() throws Exception {
        // The address is set before open() so that the first location read already finds it.
        System.setProperty("location.address", "广东省深圳市南山区");
        open();
        Wait.timers(3000);
        TextView city = main.findViewById(R.id.frist_tedz);
        assertTrue(Wait.until(() -> city.getText().toString().equals("深圳市"), 5000));
    }

    @Test
    public void locationFailureShowsTheReasonUntilAnAddressComes() throws Exception {
        open();
        Wait.timers(3000);
        TextView city = main.findViewById(R.id.frist_tedz);
        assertTrue(Wait.until(() -> city.getText().toString().equals("定位失败: 无法获取位置信息"), 5000));
        // An address appearing after the failure still replaces the reason once more timers have
        // run.
        System.setProperty("location.address", "北京市朝阳区");
        Wait.timers(3000);
        assertTrue(city.getText().toString(), Wait.until(() -> city.getText().toString().equals("北京市"), 5000));
    }

    @Test
    public void pullDownReloadsWithoutDuplicates() throws Exception {
        openLoaded();
        List<String> hospitals = column(hos, R.id.adahosp_teitem1), doctors = column(doc, R.id.adadoc_tename), before = titles();
        pull(300);
        Wait.timers(1000);
        // Two calls to each list endpoint: the first load plus the one from the pull.
        assertTrue(Wait.until(() -> calls("getHosList") == 2 && calls("getDocList") == 2 && calls("getArticleList") == 2
                && hos.getCount() == 3 && doc.getCount() == 3 && posts.getCount() == 5, 5000));
        // Always waits the full 300 ms, so a late duplicate append would show in the counts below.
        Wait.until(() -> false, 300);
        assertEquals(asList(3, 3, 5), asList(hos.getCount(), doc.getCount(), posts.getCount()));
        assertEquals(hospitals, column(hos, R.id.adahosp_teitem1));
        assertEquals(doctors, column(doc, R.id.adadoc_tename));
        assertEquals(before, titles());
    }

    private void pullUp(int expected) throws Exception {
        // The count is taken before the drag, so the wait needs exactly one new posts request.
        int n = calls("getArticleList");
        pull(-300);
        Wait.timers(2000);
        assertTrue(Wait.until(() -> calls("getArticleList") == n + 1 && posts.getCount() == expected, 5000));
    }

    @Test
    public void pullUpAppendsNextPagesUntilNoMoreAndPullDownStartsOver() throws Exception {
        openLoaded();
        // Page 2 adds five posts and page 3 adds three. A further pull finds nothing, shows 没有数据,
        // and leaves 13 posts.
        pullUp(10);
        assertEquals(asList("激光祛痘", "吸脂后穿塑身衣", "牙齿矫正日记", "术前注意事项", "瘦脸针体验",
                "护肤小技巧", "隆鼻三个月", "第一次做脱毛", "美白针要打几次", "术后第七天"), titles());
        pullUp(13);
        ShadowToast.reset();
        pullUp(13);
        assertTrue(Wait.toast("没有数据"));
        // The empty pull still asked for page 4.
        assertEquals("4", BackendStub.lastParams("getArticleList").get("page"));
        pull(300);
        Wait.timers(1000);
        assertTrue(Wait.until(() -> calls("getHosList") == 2 && posts.getCount() == 5, 5000));
        // After the pull down resets the posts, the next pull up asks for page 2 again.
        pullUp(10);
        assertEquals("2", BackendStub.lastParams("getArticleList").get("page"));
        assertEquals("术后第七天", titles().get(9));
    }

    @Test
    public void shortcutsOpenSearchAndHospitalsAndSwitchToLoadedTabs() throws Exception {
        openLoaded();
        tap(R.id.frist_edsearch1);
        started(search_mainact.class);
        tap(R.id.frist_linzi1);
        started(hospitallistac.class);
        tap(R.id.frist_rehospital);
        started(hospitallistac.class);
        // Each entry holds the shortcut view, the pager index it switches to, and that tab's list
        // id.
        int[][] shortcuts = {{R.id.frist_linzi2, 2, R.id.hosplist_list}, {R.id.frist_linzi3, 3, R.id.fourthly_listv}, {R.id.frist_linzi4, 1, R.id.second_listv}};
        for (int[] s : shortcuts) {
            tap(s[0]);
            assertEquals(s[1], mainactivity.pager.getCurrentItem());
            ListView tab = main.findViewById(s[2]);
            // The tab must also load content, not just be switched to.
            assertTrue("tab " + s[1], Wait.until(() -> tab.getAdapter() != null && tab.getAdapter().getCount() > 0, 5000));
        }
    }

    @Test
    public void messageIconStartsCustomerServiceConversation() throws Exception {
        openLoaded();
        tap(R.id.frist_information);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(MQIntentBuilder.CONVERSATION_ACTIVITY, i.getComponent().getClassName());
        // The pre-send image path extra ends with the text the app puts there.
        assertTrue(i.getStringExtra(MQIntentBuilder.PRE_SEND_IMAGE_PATH).endsWith("预发送图片的路径"));
        // the Intent reaches a declared screen, which shows the path and closes on back
        ResolveInfo declared = main.getPackageManager().resolveActivity(i, 0);
        assertNotNull("not declared", declared);
        // Whatever activity class the manifest declares for the Intent is built with that same
        // Intent.
        Activity chat = Robolectric.buildActivity(Class.forName(declared.activityInfo.name).asSubclass(Activity.class), i)
                .setup().get();
        // Child 1 of the screen's root layout holds the path text.
        ViewGroup screen = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().endsWith("预发送图片的路径"));
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void withoutBackendListsStayEmptyWithNoConnectionToast() throws Exception {
        // With http.proxyPort at 1 the requests fail, and the app shows its no-connection toast.
        System.setProperty("http.proxyPort", "1");
        open();
        assertTrue(Wait.toast("无网络连接"));
        assertEquals(asList(0, 0, 0), asList(hos.getCount(), doc.getCount(), posts.getCount()));
        tap(R.id.frist_flash_sale); // no activity has come to open
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullDownWithoutBackendEmptiesTheShownLists() throws Exception {
        openLoaded();
        // Setting the port after the load makes only the pull's requests fail. The lists are then
        // emptied, not kept.
        System.setProperty("http.proxyPort", "1");
        pull(300);
        Wait.timers(1000);
        assertTrue(Wait.toast("无网络连接"));
        assertEquals(asList(0, 0, 0), asList(hos.getCount(), doc.getCount(), posts.getCount()));
    }

    @Test
    public void recreatedScreenLoadsTheHomeTabAgain() throws Exception {
        openLoaded();
        // recreate() builds a new activity, so main and the list must be looked up again.
        main = ctl.recreate().get();
        ListView h = main.findViewById(R.id.frist_hospitallistv1);
        assertTrue(Wait.until(() -> h.getCount() == 3, 5000));
        ctl.pause().stop().destroy();
    }

    /** A slow network: the app's requests reach the backend only once the returned Runnable has run. */
    private static Runnable heldReplies() throws Exception {
        int backend = BackendStub.start();
        // The gate accepts connections only after open is counted down. Until then the app's
        // connections wait in its backlog.
        ServerSocket gate = new ServerSocket(0);
        CountDownLatch open = new CountDownLatch(1);
        daemon(() -> {
            open.await();
            while (true) {
                Socket app = gate.accept(), srv = new Socket("127.0.0.1", backend);
                // Each accepted app socket is joined to a new backend socket by two copying
                // threads, one for each direction.
                daemon(() -> app.getInputStream().transferTo(srv.getOutputStream()));
                daemon(() -> srv.getInputStream().transferTo(app.getOutputStream()));
            }
        });
        // Requests made from now on go to the gate and are held there.
        System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
        return () -> {
            // Later requests go straight to the backend, and countDown lets the gate thread
            // forward the ones already held.
            System.setProperty("http.proxyPort", String.valueOf(backend));
            open.countDown();
        };
    }

    /**
     * Daemon threads do not keep the JVM alive after the tests. An exception from job.call ends
     * the thread without failing the test.
     */
    private static void daemon(Callable<?> job) {
        Thread t = new Thread(() -> {
            try {
                job.call();
            } catch (Exception e) {
                // the connection is closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void leavingBeforeTheRepliesArriveDropsThem() throws Exception {
        Runnable replies = heldReplies();
        open();
        ctl.pause().stop().destroy();
        replies.run();
        // The held requests reach the backend only after the screen was destroyed, one each of
        // getIndexHuo and getIdxImgs.
        assertTrue(Wait.until(() -> calls("getIndexHuo") == 1 && calls("getIdxImgs") == 1, 5000));
        // Waits the full 1000 ms so the replies come back to the destroyed activity within this
        // test.
        Wait.until(() -> false, 1000);
    }
}
