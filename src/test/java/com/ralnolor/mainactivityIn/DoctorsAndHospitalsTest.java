/*
 * Robolectric tests for the doctor tab of mainactivity, the hospital list screen reached from the
 * home tab, and the doctor and hospital detail screens, all run against BackendStub. The static
 * helpers build mainactivity, follow the Intent an activity last started, read row texts from
 * ListViews, tap views and rows, and drag a PullToRefreshView to refresh or load the next page.
 * Request parameters are read from the last request BackendStub recorded for each endpoint. Each
 * parameter check therefore comes right after the action whose request it inspects.
 */
package com.ralnolor.mainactivityIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.ralnolor.mainactivityIn.doctorandhospital.PullToRefreshView;
import com.ralnolor.mainactivityIn.doctorandhospital.doctorlistac_particulars;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_particulars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The doctor tab, the hospital list and their details; its public helpers serve SearchTest too. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsAndHospitalsTest {

    @Before
    public void setUp() {
        // The stub is started and then reset before every test, so the recorded calls and
        // parameters begin empty. Counts such as BackendStub.calls().size() therefore measure only
        // this test's requests.
        BackendStub.start();
        BackendStub.reset();
    }

    /**
     * Resets the static frist_main.frist to 0 before each build, because a static field keeps its
     * value from earlier tests in the same JVM. setup() then runs the full create, start and
     * resume lifecycle with an explicit Intent for mainactivity.
     */
    public static mainactivity main() {
        frist_main.frist = 0;
        return Robolectric.buildActivity(mainactivity.class,
                new Intent(RuntimeEnvironment.getApplication(), mainactivity.class)).setup().get();
    }

    /** Taps the doctor tab and waits for its first page. */
    public static View doctorTab(mainactivity m) throws Exception {
        m.findViewById(R.id.doctor_asked).performClick();
        // The fragment at pager position 2 holds the doctor list, and its view is reached through
        // the adapter's getItem.
        View v = ((FragmentPagerAdapter) mainactivity.pager.getAdapter()).getItem(2).getView();
        ListView lv = (ListView) v.findViewById(R.id.hosplist_list);
        // Ten rows is the first page the stub returns for doctors. Pulling up later adds an
        // eleventh from page 2. The assertion fails if ten rows are not there within 5000 ms.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 10, 5000));
        return v;
    }

    /**
     * Takes the next Intent from the shadow's queue of started activities, so each call uses up
     * one Intent. If nothing was started, i is null and getComponent throws. The assertion also
     * fails when the target class differs from cls.
     */
    public static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        // The new activity is built with exactly the started Intent, so it sees the extras the
        // caller put in.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** id, numberhbao and numberyuyue, the extras a hospital row passes to its details. */
    public static List<String> hosExtras(Intent i) {
        return Arrays.asList(i.getStringExtra("id"), i.getStringExtra("numberhbao"), i.getStringExtra("numberyuyue"));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text each row of the list shows in the view with that id. */
    public static List<String> rows(ListView lv, int id) {
        List<String> r = new ArrayList<>();
        // getView(i, null, lv) builds a fresh row for each adapter position instead of reading
        // on-screen children. Rows outside the laid-out area are therefore counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(text(lv.getAdapter().getView(i, null, lv), id));
        return r;
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    public static void tapRow(View root, int listId, int pos) {
        ListView lv = (ListView) root.findViewById(listId);
        // The row view comes from getView as in rows(), and pos is passed as both the position and
        // the id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** Waits until the list shows exactly these rows (names in the view with that id). */
    public static void shows(View root, int listId, int id, String... names) throws Exception {
        ListView lv = (ListView) root.findViewById(listId);
        // The result of Wait.until is discarded. After the timeout, the assertEquals below fails
        // and reports both the expected and the actual lists, which says more than a bare false
        // would.
        Wait.until(() -> rows(lv, id).equals(Arrays.asList(names)), 5000);
        assertEquals(Arrays.asList(names), rows(lv, id));
    }

    /**
     * A finger drags the list down (refresh) or, scrolled to its end, up (next page); then waits for
     * the reply to reach the list: an adapter change once the backend has had the request.
     */
    public static void pull(View root, int pulId, int listId, boolean down) throws Exception {
        PullToRefreshView p = (PullToRefreshView) root.findViewById(pulId);
        ListView lv = (ListView) root.findViewById(listId);
        // Selecting row 0 puts the list at its top, and selecting the last row puts it at its end.
        // Each drag direction is tried from its own edge.
        lv.setSelection(down ? 0 : lv.getAdapter().getCount() - 1);
        Wait.timers(100);
        // n is the number of backend calls before the drag. An adapter change only counts as the
        // reply once a new request has been recorded, so changes that come before the request is
        // sent are ignored.
        int n = BackendStub.calls().size();
        // A one-element array lets the anonymous observer set a flag that the method reads
        // afterwards. Captured locals must be effectively final, so a plain boolean could not be
        // changed.
        boolean[] replied = {false};
        DataSetObserver o = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The |= keeps the flag true once it is set, even if later changes arrive.
                replied[0] |= BackendStub.calls().size() > n;
            }
        };
        lv.getAdapter().registerDataSetObserver(o);
        long t = SystemClock.uptimeMillis();
        // Example: a 1080×1920 view gives x = 540 and y = 960. Pulling down then moves y to 1060
        // and 1260; pulling up moves it to 860 and 660.
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f, d = down ? 300 : -300;
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y + d / 3, y + d, y + d};
        // All four events share the down time t and are 20 ms apart. The sequence is DOWN, a MOVE
        // a third of the way, a MOVE to the full 300 px, and UP at that end point.
        for (int k = 0; k < 4; k++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, acts[k], x, ys[k], 0));
        Wait.timers(1000);
        // Fails unless a new request and then an adapter change both happen within 5000 ms.
        assertTrue(Wait.until(() -> replied[0], 5000));
        // Unregistering keeps later adapter changes in the same test from reaching this observer.
        lv.getAdapter().unregisterDataSetObserver(o);
    }

    public static String param(String endpoint, String key) {
        // Only the most recent request to that endpoint is visible here. An assertion must
        // therefore follow the action it checks, before any other request to the same endpoint.
        return BackendStub.lastParams(endpoint).get(key);
    }

    /**
     * The first page of doctors in the order the stub returns them. The hospital details test
     * expects the same ten names.
     */
    public static final String[] DOCS = {"王丽", "李娜", "张伟", "陈静", "刘洋", "赵敏", "孙强", "周婷", "吴芳", "郑洁"};

    @Test
    public void doctorTabLoadsOnFirstVisitAndOpensDetailsAndConsult() throws Exception {
        mainactivity m = main();
        View v = doctorTab(m);
        shows(v, R.id.hosplist_list, R.id.adadoc_tename, DOCS);
        ListView lv = (ListView) v.findViewById(R.id.hosplist_list);
        // Row 1 is 李娜, the second name in DOCS, and the details Intent for it carries id "2".
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("副主任医师", text(row, R.id.adadoc_teziye));
        assertEquals("深圳悦颜门诊部", text(row, R.id.adadoc_tehos));
        assertEquals("瘦脸", text(row, R.id.adadoc_teitem2));

        tapRow(v, R.id.hosplist_list, 1);
        Intent i = started(m, doctorlistac_particulars.class);
        assertEquals("2", i.getStringExtra("id"));
        // Tapping the consult view inside a freshly built row starts zixun_main. started() takes
        // that Intent next, after the details Intent was already taken.
        tap(row, R.id.adadoc_tezixun);
        started(m, zixun_main.class);
    }

    @Test
    public void doctorTabPanelsToggleAndEveryChoiceReloadsFromPageOne() throws Exception {
        View v = doctorTab(main());
        // tecity1, tecity2 and tecity3 each show their own panel inside the hosplist_relist
        // overlay. A second tap on the same tab hides the overlay, while a tap on another tab
        // switches panels.
        View overlay = v.findViewById(R.id.hosplist_relist);
        tap(v, R.id.hosplist_tecity1);
        assertTrue(overlay.isShown() && v.findViewById(R.id.hosplist_relist1).isShown());
        ListView provinces = (ListView) v.findViewById(R.id.hosplist_list1);
        assertEquals("不限", text(provinces.getAdapter().getView(0, null, provinces), R.id.cityitem_te));
        tap(v, R.id.hosplist_tecity1);
        assertFalse(overlay.isShown());
        tap(v, R.id.hosplist_tecity2);
        assertTrue(v.findViewById(R.id.hosplist_reidu).isShown());
        tap(v, R.id.hosplist_tecity3);
        assertTrue(v.findViewById(R.id.hosplist_denji).isShown() && !v.findViewById(R.id.hosplist_reidu).isShown());
        // Before any choice, the level panel's second entry reads 由多到少.
        assertEquals("由多到少", text(v, R.id.hosplist_telindenji2));
        tap(v, R.id.hosplist_tecity3);
        assertFalse(overlay.isShown());

        // page 2 appends the last doctor
        pull(v, R.id.hosplist_pul, R.id.hosplist_list, false);
        // Ten rows from page 1 plus one from page 2.
        assertEquals(11, ((ListView) v.findViewById(R.id.hosplist_list)).getAdapter().getCount());
        assertEquals("2", param("getDocList", "page"));

        // 广东省 -> 深圳市, after paging: page 1 again
        tap(v, R.id.hosplist_tecity1);
        // Row 0 of the province list is 不限, so row 1 is the first actual province. Picking a city
        // closes the overlay and writes the city's name on the tab.
        tapRow(v, R.id.hosplist_list1, 1);
        ListView cities = (ListView) v.findViewById(R.id.hosplist_list2);
        assertEquals("深圳市", text(cities.getAdapter().getView(0, null, cities), R.id.cityitem_te));
        tapRow(v, R.id.hosplist_list2, 0);
        assertFalse(overlay.isShown());
        assertEquals("深圳市", text(v, R.id.hosplist_tecity1));
        shows(v, R.id.hosplist_list, R.id.adadoc_tename, "王丽", "李娜", "张伟", "周婷");
        // The list had been paged to 2, yet this choice requests page 1 again, with that city's
        // id.
        assertEquals("1", param("getDocList", "page"));
        assertEquals("440300", param("getDocList", "city_id"));
        // after a choice, one tap on the same tab opens its panel again
        tap(v, R.id.hosplist_tecity1);
        assertTrue(overlay.isShown());

        tap(v, R.id.hosplist_tecity2);
        tap(v, R.id.hosplist_telinre2);
        // the emptied list is told to the ListView at once, before the reply
        assertEquals(0, ((ListView) v.findViewById(R.id.hosplist_list)).getCount());
        // The heat order puts 李娜 before 王丽 among the same four doctors of the chosen city.
        shows(v, R.id.hosplist_list, R.id.adadoc_tename, "李娜", "王丽", "张伟", "周婷");
        tap(v, R.id.hosplist_tecity3);
        tap(v, R.id.hosplist_telindenji3);
        shows(v, R.id.hosplist_list, R.id.adadoc_tename, "李娜", "王丽", "周婷", "张伟");
        // Choosing a level sends ask_level as 0, dropping the heat choice, and sends book_level as
        // the chosen level.
        assertEquals("0", param("getDocList", "ask_level"));
        assertEquals("2", param("getDocList", "book_level"));

        // pulling down reloads the same page 1, not appended twice
        pull(v, R.id.hosplist_pul, R.id.hosplist_list, true);
        // Still four rows in the same order: the refresh replaces the list instead of appending
        // page 1 again.
        shows(v, R.id.hosplist_list, R.id.adadoc_tename, "李娜", "王丽", "周婷", "张伟");
    }

    @Test
    public void doctorTabKeywordSearchesAndEmptyIsRefused() throws Exception {
        View v = doctorTab(main());
        TextView box = (TextView) v.findViewById(R.id.hosplist_edsearch);
        // An empty keyword only shows a toast. The call count taken here proves that no request
        // went out.
        int calls = BackendStub.calls().size();
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, BackendStub.calls().size());

        box.setText("水光针");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shows(v, R.id.hosplist_list, R.id.adadoc_tename, "吴芳", "郑洁");
        // After a search the box is emptied, while the list keeps the two matching doctors.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void hospitalListFromHomeFiltersAndOpensDetails() throws Exception {
        mainactivity m = main();
        tap(m.getWindow().getDecorView(), R.id.frist_rehospital);
        hospitallistac h = open(m, hospitallistac.class);
        View v = h.getWindow().getDecorView();
        assertEquals("医院", text(v, R.id.hospit_tetitle));
        ListView lv = (ListView) v.findViewById(R.id.hosplist_list);
        // The hospital screen, like the doctor tab, first shows a page of ten rows.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 10, 5000));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("深圳丽人美容医院", text(row, R.id.adahosp_teitem1));
        assertEquals("公立一级医院", text(row, R.id.adahosp_teitem2));
        assertEquals("祛斑", text(row, R.id.adahosp_teitem33));
        // 广州清颜诊所 has two specialties: the third tag hides
        View row6 = lv.getAdapter().getView(5, null, lv);
        assertEquals("祛痘", text(row6, R.id.adahosp_teitem32));
        // With only two specialties, the third tag view is GONE rather than left blank.
        assertEquals(View.GONE, row6.findViewById(R.id.adahosp_teitem33).getVisibility());

        tap(v, R.id.hosplist_tecity2);
        tap(v, R.id.hosplist_telinre2);
        // The choice empties the list synchronously, before the stub's reply fills it in heat
        // order.
        assertEquals(0, lv.getCount());
        shows(v, R.id.hosplist_list, R.id.adahosp_teitem1, "深圳星光整形医院", "杭州美程门诊部", "深圳悦颜门诊部",
                "广州悦美医院", "杭州丽都医院", "成都蓉美医院", "深圳丽人美容医院", "深圳雅美诊所", "南京秀丽诊所", "广州清颜诊所");
        pull(v, R.id.hosplist_pul, R.id.hosplist_list, false);
        assertEquals(11, lv.getAdapter().getCount());
        // Page 2 appends 南京华美医院 as the eleventh row.
        assertEquals("南京华美医院", text(lv.getAdapter().getView(10, null, lv), R.id.adahosp_teitem1));

        // 浙江省 -> 杭州市 keeps the heat order, from page 1
        tap(v, R.id.hosplist_tecity1);
        // Province row 2, then city row 0, keeps the heat order chosen earlier and restarts at
        // page 1.
        tapRow(v, R.id.hosplist_list1, 2);
        tapRow(v, R.id.hosplist_list2, 0);
        shows(v, R.id.hosplist_list, R.id.adahosp_teitem1, "杭州美程门诊部", "杭州丽都医院");
        assertEquals("1", param("getHosList", "page"));
        tap(v, R.id.hosplist_tecity1);
        // One tap reopens the city panel after a choice. The level tab tapped next switches to the
        // level panel.
        assertTrue(v.findViewById(R.id.hosplist_relist).isShown());
        // a level resets the heat: 公立一级 in 杭州
        tap(v, R.id.hosplist_tecity3);
        tap(v, R.id.hosplist_telindenji2);
        shows(v, R.id.hosplist_list, R.id.adahosp_teitem1, "杭州美程门诊部");
        // is_hot drops to 0 once a level is chosen, and level carries the choice.
        assertEquals("0", param("getHosList", "is_hot"));
        assertEquals("1", param("getHosList", "level"));

        // the keyword resets city and level
        TextView box = (TextView) v.findViewById(R.id.hosplist_edsearch);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // An empty keyword is refused here too, with the same toast.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        box.setText("面部提升");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shows(v, R.id.hosplist_list, R.id.adahosp_teitem1, "南京华美医院", "成都蓉美医院");
        pull(v, R.id.hosplist_pul, R.id.hosplist_list, true);
        shows(v, R.id.hosplist_list, R.id.adahosp_teitem1, "南京华美医院", "成都蓉美医院");
        // The refresh after a keyword search keeps the keyword and asks for page 1.
        assertEquals("1", param("getHosList", "page"));
        assertEquals("面部提升", param("getHosList", "keyword"));

        tapRow(v, R.id.hosplist_list, 1);
        Intent i = started(h, hospitallistac_particulars.class);
        // The second row of the keyword result, 成都蓉美医院, passes id 11 and its two counts as extras.
        assertEquals(Arrays.asList("11", "300", "400"), hosExtras(i));
    }

    /**
     * Walks from home to the hospital list and then to a row, so every details screen starts with
     * the extras a real list row sends. Each call builds a new mainactivity.
     */
    private hospitallistac_particulars hospitalDetails(int row) throws Exception {
        mainactivity m = main();
        tap(m.getWindow().getDecorView(), R.id.frist_rehospital);
        hospitallistac h = open(m, hospitallistac.class);
        ListView lv = (ListView) h.findViewById(R.id.hosplist_list);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 10, 5000));
        tapRow(h.getWindow().getDecorView(), R.id.hosplist_list, row);
        return open(h, hospitallistac_particulars.class);
    }

    @Test
    public void hospitalDetailsShowTheHospitalItsPicturesAndDoctors() throws Exception {
        hospitallistac_particulars d = hospitalDetails(3);
        View v = d.getWindow().getDecorView();
        // The details load after the screen is built, so the name is awaited before the other
        // fields are read.
        assertTrue(Wait.until(() -> text(v, R.id.hospparti_tename).equals("深圳星光整形医院"), 5000));
        assertEquals("医疗美容医院", text(v, R.id.hospparti_teproject));
        assertEquals("地址:深圳市宝安区新安路20号", text(v, R.id.hospparti_tesite));
        assertEquals("大型整形医院，专家团队。", text(v, R.id.hospparti_teinterduic));
        assertEquals(Arrays.asList("丰胸", "吸脂", "隆鼻"), Arrays.asList(text(v, R.id.hospparti_tesite1),
                text(v, R.id.hospparti_tesite2), text(v, R.id.hospparti_tesite3)));
        // One child per picture: three for this hospital.
        assertEquals(3, ((LinearLayout) v.findViewById(R.id.hosppart_lin)).getChildCount());
        shows(v, R.id.hospparti_listv, R.id.adadoc_tename, DOCS);
        // Row 3 of the list is the hospital with id 4, and that id is what the details request
        // sends.
        assertEquals("4", BackendStub.lastParams("getHosDetail").get("hos_id"));

        tapRow(v, R.id.hospparti_listv, 2);
        Intent i = started(d, doctorlistac_particulars.class);
        assertEquals("3", i.getStringExtra("id"));
        tap(v, R.id.hospparti_imtopdz);
        // The back icon finishes the details screen.
        assertTrue(d.isFinishing());

        // 深圳雅美诊所 has no pictures: the gallery hides
        View v2 = hospitalDetails(2).getWindow().getDecorView();
        assertTrue(Wait.until(() -> text(v2, R.id.hospparti_tename).equals("深圳雅美诊所"), 5000));
        assertEquals(View.GONE, v2.findViewById(R.id.hosppart_lin).getVisibility());
        assertEquals("医疗美容诊所", text(v2, R.id.hospparti_teproject));
    }

    @Test
    public void doctorDetailsShowTheDoctorAndRecommendedHospitals() throws Exception {
        mainactivity m = main();
        View tab = doctorTab(m);
        // Row 2 of the doctor tab is 张伟.
        tapRow(tab, R.id.hosplist_list, 2);
        doctorlistac_particulars d = open(m, doctorlistac_particulars.class);
        View v = d.getWindow().getDecorView();
        assertTrue(Wait.until(() -> text(v, R.id.doctparti_tename).equals("张伟"), 5000));
        assertEquals("主任医师", text(v, R.id.doctparti_teproject));
        assertEquals("深圳星光整形医院(公立一级医院)", text(v, R.id.doctparti_tesite));
        assertEquals("擅长体型雕塑。", text(v, R.id.hospparti_teinterduic));
        assertEquals("吸脂", text(v, R.id.hospparti_tesite2));
        // Two pictures, so the gallery holds two children.
        assertEquals(2, ((LinearLayout) v.findViewById(R.id.hosppart_lin)).getChildCount());
        shows(v, R.id.doctparti_listv, R.id.adahosp_teitem1,
                "深圳丽人美容医院", "深圳悦颜门诊部", "深圳雅美诊所", "深圳星光整形医院", "广州悦美医院");

        tapRow(v, R.id.doctparti_listv, 4);
        Intent i = started(d, hospitallistac_particulars.class);
        // Row 4 of the recommended hospitals opens the hospital with id 5, passing its red packet
        // and booking counts.
        assertEquals(Arrays.asList("5", "200", "400"), hosExtras(i));

        // 陈静 has no pictures
        tapRow(tab, R.id.hosplist_list, 3);
        View v2 = open(m, doctorlistac_particulars.class).getWindow().getDecorView();
        assertTrue(Wait.until(() -> text(v2, R.id.doctparti_tename).equals("陈静"), 5000));
        assertEquals(View.GONE, v2.findViewById(R.id.hosppart_lin).getVisibility());
        assertEquals("广州悦美医院(民营一级医院)", text(v2, R.id.doctparti_tesite));
    }

    @Test
    public void doctorDetailsLeftBeforeTheReplyShowNoError() throws Exception {
        mainactivity m = main();
        tapRow(doctorTab(m), R.id.hosplist_list, 0);
        ShadowToast.reset();
        // create() and then destroy(), with no resume, leave the activity destroyed before its
        // reply comes. The reply still fills in the name, but no toast may appear.
        doctorlistac_particulars d = Robolectric.buildActivity(doctorlistac_particulars.class,
                started(m, doctorlistac_particulars.class)).create().destroy().get();
        assertTrue(Wait.until(() -> text(d.getWindow().getDecorView(), R.id.doctparti_tename).equals("王丽"), 5000));
        Wait.timers(100);
        // ShadowToast.reset above cleared earlier toasts, so null means no toast was shown after
        // the details were built.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultPageLoadsTheChatWithScriptsAndClosesOnBack() throws Exception {
        mainactivity m = main();
        View tab = doctorTab(m);
        ListView lv = (ListView) tab.findViewById(R.id.hosplist_list);
        tap(lv.getAdapter().getView(0, null, lv), R.id.adadoc_tezixun);
        zixun_main z = open(m, zixun_main.class);
        WebView wb = (WebView) z.findViewById(R.id.zixun_mainweb);
        // Only the start of the loaded URL is checked, so whatever follows it in the query is not
        // compared.
        assertTrue(shadowOf(wb).getLastLoadedUrl().startsWith("https://static.meiqia.com/dist/standalone.html"));
        assertTrue(wb.getSettings().getJavaScriptEnabled());
        assertTrue(wb.getSettings().getDomStorageEnabled());
        tap(z.getWindow().getDecorView(), R.id.zixun_imtopdz);
        assertTrue(z.isFinishing());
    }
}
