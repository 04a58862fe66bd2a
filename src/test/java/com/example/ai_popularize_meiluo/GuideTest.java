/*
 * Drives the guide chain with Robolectric from launch through frist_guid, second_guid and
 * third_guid to mainactivity. The tests check the extras each step passes on, the toasts for
 * refused input, and the parameters the last step sends to BackendStub. setUp clears the static
 * state the screens share and the stub's records, so every test starts from a fresh launch; the
 * helpers click through earlier steps and follow the started activity to the next screen.
 */
package com.example.ai_popularize_meiluo;

import static com.example.ai_popularize_meiluo.LaunchTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendStub;
import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.mainactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The three guide steps from a fresh install's launch, on a common phone screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GuideTest {
    /**
     * The order matches the grid positions, so position p stands for ITEMS[p]: taps on 0, 3 and 8
     * mean 美肤, 眼部 and 毛发.
     */
    static final String[] ITEMS = {"美肤", "除皱", "减肥", "眼部", "胸部", "鼻部", "面部", "牙科", "毛发"};
    frist_guid step1;
    second_guid step2;

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        // Static fields survive between tests in the same JVM, so they are reset before each
        // launch.
        frist_main.frist = 0;
        frist_main.Width = 0;
        ShadowToast.reset();
        Guidein g = LaunchTest.launch();
        // The 1600 ms wait comes before follow, so whatever the launch screen schedules within
        // that time has run.
        Wait.timers(1600);
        step1 = follow(g, frist_guid.class);
    }

    /** 下一步 on guide 1 (男 as preselected), then guide 2. */
    second_guid toStep2() {
        step1.findViewById(R.id.frist_guidte1).performClick();
        return step2 = follow(step1, second_guid.class);
    }

    static TextView cell(second_guid s, int position) {
        // getChildAt matches positions only while every cell is laid out at once, which the
        // nine-cell assertion in step2 confirms.
        return (TextView) ((GridView) s.findViewById(R.id.second_guidgrid)).getChildAt(position);
    }

    static void tap(second_guid s, int... positions) {
        GridView grid = s.findViewById(R.id.second_guidgrid);
        // performItemClick invokes the grid's item listener as a real tap would.
        for (int p : positions) grid.performItemClick(grid.getChildAt(p), p, 0);
    }

    third_guid toStep3(int... picks) {
        tap(toStep2(), picks);
        step2.findViewById(R.id.second_guidte1).performClick();
        return follow(step2, third_guid.class);
    }

    @Test
    public void step1PicksSexAndPassesIt() {
        RadioButton man = step1.findViewById(R.id.frist_guirb1), woman = step1.findViewById(R.id.frist_guirb2);
        assertTrue(man.isSelected() && man.isChecked());
        step1.findViewById(R.id.frist_guidte1).performClick();
        // Without any tap, the preselected 男 is what gets passed on.
        assertEquals("男", shadowOf(step1).getNextStartedActivity().getStringExtra("sex"));

        woman.performClick();
        assertTrue(woman.isSelected() && woman.isChecked());
        assertFalse(man.isSelected() || man.isChecked());
        step1.findViewById(R.id.frist_guidte1).performClick();
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(second_guid.class.getName(), next.getComponent().getClassName());
        assertEquals("女", next.getStringExtra("sex"));
    }

    @Test
    public void step2ShowsNineInterestsAndPassesUpToThree() {
        second_guid s = toStep2();
        GridView grid = s.findViewById(R.id.second_guidgrid);
        assertEquals(ITEMS.length, grid.getChildCount());
        Set<Integer> icons = new HashSet<>();
        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(ITEMS[i], cell(s, i).getText().toString());
            Drawable icon = cell(s, i).getCompoundDrawables()[1];
            assertNotNull(ITEMS[i], icon);
            android.graphics.Bitmap b = ((BitmapDrawable) icon).getBitmap();
            // The centre pixel serves as a fingerprint, so nine distinct values show that no icon
            // repeats.
            icons.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
        assertEquals("each interest has its own icon", ITEMS.length, icons.size());

        TextView next = s.findViewById(R.id.second_guidte1);
        tap(s, 4);
        // The next button's selected state tracks whether at least one item is picked.
        assertTrue(cell(s, 4).isSelected() && next.isSelected());
        tap(s, 4);
        assertFalse(cell(s, 4).isSelected() || next.isSelected());

        tap(s, 0, 3, 8);
        next.performClick();
        Intent it = shadowOf(s).getNextStartedActivity();
        assertEquals(third_guid.class.getName(), it.getComponent().getClassName());
        assertEquals("男", it.getStringExtra("sex"));
        assertEquals("美肤,眼部,毛发", it.getStringExtra("xm"));
    }

    @Test
    public void step2RefusesNoneAndAFourthAndGoesBack() {
        second_guid s = toStep2();
        s.findViewById(R.id.second_guidte1).performClick();
        assertEquals("请至少选择一项感兴趣的项目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        // With positions 0, 1 and 2 already picked, the tap on 5 is refused with a toast and the
        // cell stays unmarked.
        tap(s, 0, 1, 2, 5);
        assertEquals("最多选择三项项感兴趣的项目", ShadowToast.getTextOfLatestToast());
        assertFalse(cell(s, 5).isSelected());
        // This leaves picks 0, 2 and 5, joined in position order as 美肤,减肥,鼻部.
        tap(s, 1, 5); // unmarking one makes room again
        assertTrue(cell(s, 5).isSelected() && !cell(s, 1).isSelected());
        s.findViewById(R.id.second_guidte1).performClick();
        assertEquals("美肤,减肥,鼻部", shadowOf(s).getNextStartedActivity().getStringExtra("xm"));

        s.findViewById(R.id.second_imretu).performClick();
        assertTrue(s.isFinishing());
        // Going back finishes only step 2, so step 1 is shown again.
        assertFalse(step1.isFinishing());
    }

    @Test
    public void step3PostsTheLeadAndOpensMainScreen() throws Exception {
        third_guid t = toStep3(1, 6);
        TextView phone = t.findViewById(R.id.third_guided), done = t.findViewById(R.id.third_guidte1);
        phone.setText("13912345678");
        assertTrue(done.isSelected());
        done.performClick();

        // The post is asynchronous, so the test polls for up to 5000 ms until the stub has
        // recorded it.
        assertTrue(Wait.until(() -> BackendStub.lastParams("getUserInfo") != null, 5000));
        Map<String, String> lead = new HashMap<>();
        // The name is the fixed 意向客户, and items comes from picks 1 and 6 in grid order.
        lead.put("name", "意向客户");
        lead.put("sex", "男");
        lead.put("phone", "13912345678");
        lead.put("items", "除皱,面部");
        assertEquals(lead, BackendStub.lastParams("getUserInfo"));
        // On success all three guide screens finish, not only the last one.
        assertTrue(t.isFinishing() && step2.isFinishing() && step1.isFinishing());

        mainactivity m = follow(t, mainactivity.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(m).getBoolean("Frist", false));
        LaunchTest.homeLoaded(m);
    }

    @Test
    public void step3RefusesBadPhoneNumbers() {
        third_guid t = toStep3(0);
        TextView phone = t.findViewById(R.id.third_guided), done = t.findViewById(R.id.third_guidte1);
        // An empty value, ten digits, and eleven digits with the prefixes 154 and 129 must each
        // leave done unselected, show the toast, start nothing and keep the screen open.
        for (String bad : new String[] {"", "1391234567", "15412345678", "12912345678"}) {
            phone.setText(bad);
            assertFalse(bad, done.isSelected());
            done.performClick();
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(t).getNextStartedActivity());
            assertFalse(t.isFinishing());
        }
    }
}
