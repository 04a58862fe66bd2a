/*
 * Robolectric tests of the search flow: the search screen opened from the home tab's search box,
 * the doctor tab and the hospital list; its hot-pick chips; and the results screen with its
 * hospital and doctor tabs, filters, refresh and paging. The helpers build on each other: search()
 * taps the home box and returns the search_mainact that tap started, enter() types into a box and
 * sends Enter, and results() chains both to return the searchlist_main opened for a keyword.
 * Backend requests are checked through param(), which reads a value the stub recorded for the
 * named call.
 */
package com.ralnolor.mainactivityIn.search;

import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.DOCS;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.doctorTab;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.hosExtras;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.main;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.open;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.param;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.pull;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.shows;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.started;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.tap;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.tapRow;
import static com.ralnolor.mainactivityIn.DoctorsAndHospitalsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.ralnolor.mainactivityIn.doctorandhospital.doctorlistac_particulars;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_particulars;
import com.ralnolor.mainactivityIn.mainactivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        // Runs before every test, so the param() and toast checks below only see what the current
        // test sent to the stub.
        BackendStub.start();
        BackendStub.reset();
    }

    /** The search screen, opened from the home tab's search box. */
    private search_mainact search(mainactivity m) {
        // The tap goes through the window's decor view by id, and open() is given search_mainact
        // as the screen that tap must have started.
        tap(m.getWindow().getDecorView(), R.id.frist_edsearch1);
        return open(m, search_mainact.class);
    }

    /**
     * Returns the chip texts in child order and is empty for an empty flow; every child must be a
     * TextView or the cast throws.
     */
    private static List<String> chips(ViewGroup flow) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) r.add(((TextView) flow.getChildAt(i)).getText().toString());
        return r;
    }

    /** Types a keyword into the box and presses Enter (down and up). */
    private static void enter(View root, int id, String keyword) {
        // Enter is sent as a down and an up event; a later test asserts that only one results
        // screen starts, so the screen must act on just one of the pair.
        TextView box = (TextView) root.findViewById(id);
        box.setText(keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** searchlist_main as the search screen opens it for this keyword. */
    private searchlist_main results(String keyword) {
        // Each call starts from a fresh main(), so one results() call never reuses another's
        // screens.
        search_mainact s = search(main());
        enter(s.getWindow().getDecorView(), R.id.search_mainedsearch, keyword);
        return open(s, searchlist_main.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so the chips wrap as on a device
    public void hotPicksShowAsWrappingChipsThatOpenDetails() throws Exception {
        search_mainact s = search(main());
        // flow1 holds the doctor chips and flow2 the hospital chips; the clicks below depend on
        // that split.
        ViewGroup docs = (ViewGroup) s.findViewById(R.id.search_mainflow1);
        ViewGroup hos = (ViewGroup) s.findViewById(R.id.search_mainflow2);
        // The hospital chips arrive after the screen opens, so the test waits up to 5000 for all
        // four before reading either flow.
        assertTrue(Wait.until(() -> hos.getChildCount() == 4, 5000));
        assertEquals(Arrays.asList("赵敏", "李娜", "陈静", "周婷"), chips(docs));
        assertEquals(Arrays.asList("深圳星光整形医院", "杭州美程门诊部", "深圳悦颜门诊部", "广州悦美医院"), chips(hos));
        // Lets the chips be laid out before their positions are compared.
        Wait.timers(100);
        // The fourth chip starts lower than the first, which proves the flow wrapped onto a second
        // row instead of clipping.
        assertTrue(hos.getChildAt(3).getTop() > hos.getChildAt(0).getTop());
        // The flow must also be tall enough to hold the wrapped row; a flow sized for one line
        // would fail this check.
        assertTrue(hos.getChildAt(3).getBottom() <= hos.getHeight());

        // Each chip carries its own id: the first doctor chip opens id "6" and the second hospital
        // chip opens id "8", not their positions 0 and 1.
        docs.getChildAt(0).performClick();
        Intent i = started(s, doctorlistac_particulars.class);
        assertEquals("6", i.getStringExtra("id"));
        hos.getChildAt(1).performClick();
        i = started(s, hospitallistac_particulars.class);
        assertEquals("8", i.getStringExtra("id"));
    }

    @Test
    public void keywordOpensResultsEmptyIsRefusedAndCancelGoesBack() throws Exception {
        search_mainact s = search(main());
        View v = s.getWindow().getDecorView();
        // An empty keyword must show the 请输入关键字 toast and start nothing.
        enter(v, R.id.search_mainedsearch, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        enter(v, R.id.search_mainedsearch, "双眼皮");
        Intent i = started(s, searchlist_main.class);
        // The keyword reaches the results screen in the "txt" extra.
        assertEquals("双眼皮", i.getStringExtra("txt"));
        assertNull("one search per Enter", shadowOf(s).getNextStartedActivity());

        // The cancel button finishes the search screen instead of opening another one.
        tap(v, R.id.search_mainteretur);
        assertTrue(s.isFinishing());

        // the doctor tab's and the hospital list's search icons open it too
        mainactivity m = main();
        // The doctor tab and the hospital list reuse the same hosplist_imzixun id for their search
        // icons, and both must start search_mainact.
        View tab = doctorTab(m);
        tap(tab, R.id.hosplist_imzixun);
        started(m, search_mainact.class);
        tap(m.getWindow().getDecorView(), R.id.frist_rehospital);
        hospitallistac h = open(m, hospitallistac.class);
        tap(h.getWindow().getDecorView(), R.id.hosplist_imzixun);
        started(h, search_mainact.class);
    }

    @Test
    public void resultsShowTheMatchesAndTabsSwitchBetweenHospitalsAndDoctors() throws Exception {
        searchlist_main r = results("双眼皮");
        View v = r.getWindow().getDecorView();
        // The results screen shows the keyword it was opened with in its own box.
        assertEquals("双眼皮", text(v, R.id.searchlist_edsearch));
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "深圳丽人美容医院", "深圳星光整形医院", "广州悦美医院", "成都蓉美医院");
        ListView lv = (ListView) v.findViewById(R.id.searchlist_list);
        // Row 2 is built straight from the adapter to read its second text field, which does not
        // depend on which rows are currently laid out.
        assertEquals("综合医院", text(lv.getAdapter().getView(2, null, lv), R.id.adahosp_teitem2));
        tapRow(v, R.id.searchlist_list, 1);
        Intent i = started(r, hospitallistac_particulars.class);
        // Tapping row 1 passes that hospital's extras, read through hosExtras, as the list "4",
        // "500", "800".
        assertEquals(Arrays.asList("4", "500", "800"), hosExtras(i));

        // the doctor tab starts over with every filter cleared, and refreshes and pages that same query
        tap(v, R.id.searchlist_guirb2);
        // Switching to the doctor tab relabels the sort header to 咨询量 and hides the telindenji4
        // option.
        assertEquals("咨询量", text(v, R.id.searchlist_tecity2));
        assertEquals(View.GONE, v.findViewById(R.id.searchlist_telindenji4).getVisibility());
        shows(v, R.id.searchlist_list, R.id.adadoc_tename, DOCS);
        // A pull down refreshes the list and must give back the same first page of doctors.
        pull(v, R.id.searchlist_pul, R.id.searchlist_list, true);
        shows(v, R.id.searchlist_list, R.id.adadoc_tename, DOCS);
        // A pull up loads page two and appends to the list: 10 rows plus 1 gives 11, and the
        // doctor query is sent with an empty keyword.
        pull(v, R.id.searchlist_pul, R.id.searchlist_list, false);
        assertEquals(11, lv.getAdapter().getCount());
        assertEquals("", param("getDocList", "keyword"));
        // Row 10 is the one added by paging and opens doctor id "11", so appended rows keep their
        // own ids.
        tapRow(v, R.id.searchlist_list, 10);
        i = started(r, doctorlistac_particulars.class);
        assertEquals("11", i.getStringExtra("id"));

        // 咨询量: most consulted first
        tap(v, R.id.searchlist_tecity2);
        // Choosing telinre2 sends ask_level "1" and starts again from page one, which brings the
        // 11 rows back to 10.
        tap(v, R.id.searchlist_telinre2);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 10, 5000));
        assertEquals("赵敏", text(lv.getAdapter().getView(0, null, lv), R.id.adadoc_tename));
        assertEquals("1", param("getDocList", "ask_level"));

        // Going back to the hospital tab restores the 热度 label and a fresh 10-row hospital page.
        tap(v, R.id.searchlist_guirb1);
        assertEquals("热度", text(v, R.id.searchlist_tecity2));
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 10, 5000));
        assertEquals("深圳丽人美容医院", text(lv.getAdapter().getView(0, null, lv), R.id.adahosp_teitem1));
    }

    @Test
    public void hospitalResultsFilterSearchAgainRefreshAndPage() throws Exception {
        searchlist_main r = results("除皱");
        View v = r.getWindow().getDecorView();
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "深圳悦颜门诊部", "广州悦美医院", "杭州美程门诊部", "成都蓉美医院");
        // Tapping tecity2 opens the reidu sort panel.
        tap(v, R.id.searchlist_tecity2);
        assertTrue(v.findViewById(R.id.searchlist_reidu).isShown());
        // telinre3 gives no matches here: the panel closes and the list is left with 0 rows.
        tap(v, R.id.searchlist_telinre3);
        assertTrue(!v.findViewById(R.id.searchlist_relist).isShown());
        assertEquals(0, ((ListView) v.findViewById(R.id.searchlist_list)).getCount());
        tap(v, R.id.searchlist_tecity2);
        assertTrue(v.findViewById(R.id.searchlist_reidu).isShown());
        // Reopening the panel refills the list in a different order from the one shown when the
        // screen opened.
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "成都蓉美医院", "广州悦美医院", "深圳悦颜门诊部", "杭州美程门诊部");
        tap(v, R.id.searchlist_tecity3);
        // The level option telindenji5 is sent as level "4", with is_hot "0" and the keyword still
        // 除皱.
        tap(v, R.id.searchlist_telindenji5);
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "广州悦美医院");
        assertEquals(Arrays.asList("0", "4", "除皱"),
                Arrays.asList(param("getHosList", "is_hot"), param("getHosList", "level"), param("getHosList", "keyword")));

        // 深圳市 keeps the level: nothing there
        tap(v, R.id.searchlist_tecity1);
        // The city picker is two lists: row 1 of the first and then row 0 of the second send
        // city_id "440300", which keeps level 4 and finds nothing, so 暂无数据 appears.
        tapRow(v, R.id.searchlist_list1, 1);
        tapRow(v, R.id.searchlist_list2, 0);
        assertTrue(Wait.toast("暂无数据"));
        assertEquals("440300", param("getHosList", "city_id"));
        tap(v, R.id.searchlist_tecity3);
        // Picking telindenji1 for that same city narrows the list to a single hospital.
        tap(v, R.id.searchlist_telindenji1);
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "深圳悦颜门诊部");

        // a new keyword clears city and level
        enter(v, R.id.searchlist_edsearch, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // A new keyword runs a fresh search: the box is emptied afterwards and the city resets to
        // "0".
        enter(v, R.id.searchlist_edsearch, "玻尿酸");
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "深圳丽人美容医院", "广州悦美医院");
        assertEquals("", text(v, R.id.searchlist_edsearch));
        assertEquals("0", param("getHosList", "city_id"));

        // A refresh repeats the current keyword query and keeps the same two rows.
        pull(v, R.id.searchlist_pul, R.id.searchlist_list, true);
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "深圳丽人美容医院", "广州悦美医院");
        // The toast is reset first so the next check can only pass on a toast caused by this pull.
        ShadowToast.reset();
        // The pull up asks for page "2", gets nothing back, shows 暂无数据 and keeps the rows it
        // already had.
        pull(v, R.id.searchlist_pul, R.id.searchlist_list, false);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2", "玻尿酸"), Arrays.asList(param("getHosList", "page"), param("getHosList", "keyword")));
        shows(v, R.id.searchlist_list, R.id.adahosp_teitem1, "深圳丽人美容医院", "广州悦美医院");
    }
}
