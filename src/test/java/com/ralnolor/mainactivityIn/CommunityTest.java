/*
 * Tests the community tab against BackendStub: first load of newest and top posts, paging by
 * pulling up, reloading by pulling down, avatars in reused rows, opening details, likes, and
 * publishing a post with up to three pictures. openTab sets main and tab, and every other helper
 * reads from them, so each test calls it first. settle re-lays out the window so ListView children
 * match the adapter. pull fakes a drag and then runs the app's 1 s delay. openSend and pick drive
 * Send_pictxt and answer its gallery request.
 */
package com.ralnolor.mainactivityIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import com.britevik.adapter_community;
import com.britevik.adapter_community_data;
import com.example.ai_popularize_meiluo.Guidein;
import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.ralnolor.mainactivityIn.community.community_details;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {
    /**
     * Both fields are null until openTab runs.
     */
    mainactivity main;
    View tab;

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        frist_main.frist = 0;
        // clear removes any login left by another test, and "Frist" skips the guide so the splash
        // opens mainactivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putBoolean("Frist", true).commit();
    }

    private void login() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", "2").putString("name", "阿丽").putString("phone", "13800000002")
                .putString("pic", "http://api.example/public/image/user/u2.png").commit();
    }

    /** From the splash to the main screen, then a tap on the 社区 tab; waits for its first page. */
    private void openTab() throws Exception {
        Activity splash = Robolectric.buildActivity(Guidein.class).setup().get();
        // 2000 ms of looper time passes the splash's delay.
        Wait.timers(2000);
        main = (mainactivity) Robolectric.buildActivity(mainactivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.community).performClick();
        // Each of the pager's first five children is searched for second_listv, and the one
        // holding it is kept as tab.
        for (int k = 0; k < 5; k++) if (mainactivity.pager.getChildAt(k).findViewById(R.id.second_listv) != null) tab = mainactivity.pager.getChildAt(k);
        // Five rows is the size of the first page of newest posts.
        assertTrue(Wait.until(() -> list(R.id.second_listv).getAdapter().getCount() == 5, 5000));
        settle();
    }

    private ListView list(int id) {
        return (ListView) tab.findViewById(id);
    }

    private void settle() {
        Wait.timers(100);
        View d = main.getWindow().getDecorView();
        // Measuring at the current size and laying out again makes each ListView create child
        // views for its current rows. getChildAt and titles depend on this.
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(0, 0, d.getWidth(), d.getHeight());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> titles(int id) {
        List<String> t = new ArrayList<>();
        ListView lv = list(id);
        // titles reads only laid-out children, not the whole adapter, so it reflects the last
        // settle.
        for (int k = 0; k < lv.getChildCount(); k++) t.add(text(lv.getChildAt(k), R.id.adacom_itemte1));
        return t;
    }

    private View scroller() {
        // Child 1 of the pull view is its scrolling content; pull-up only applies once that
        // content is at the bottom.
        return ((ViewGroup) tab.findViewById(R.id.second_pulmain)).getChildAt(1);
    }

    /** A finger drag over the pull view: down, a few moves, up; then the app's 1 s delay. */
    private void pull(boolean down) {
        View pul = tab.findViewById(R.id.second_pulmain);
        // Scrolling by 1 << 20 = 1048576 px clamps at the bottom of the content.
        if (!down) scroller().scrollTo(0, 1 << 20);
        float x = pul.getWidth() / 2f, y = pul.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pul.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves 10 ms apart, each 100 px further, end 600 px from the start; down = false
        // moves the finger up instead.
        for (int k = 1; k <= 6; k++)
            pul.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 1 : -1) * k * 100, 0));
        pul.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + (down ? 1 : -1) * 600, 0));
        // The app waits 1 s after release before it loads.
        Wait.timers(1000);
    }

    private int calls(String name) {
        int n = 0;
        // Counts every recorded request with that name, whereas lastParams keeps only the latest
        // request's parameters.
        for (String c : BackendStub.calls()) if (c.equals(name)) n++;
        return n;
    }

    @Test
    public void firstVisitShowsNewestPostsWithTopPosts() throws Exception {
        openTab();
        assertEquals("[激光祛痘, 吸脂后穿塑身衣, 牙齿矫正日记, 术前注意事项, 瘦脸针体验]", titles(R.id.second_listv).toString());
        // The top-posts list fills from its own reply, so its three rows are awaited separately.
        assertTrue(Wait.until(() -> list(R.id.second_listv1).getChildCount() == 3, 5000));
        assertEquals("[隆鼻三个月, 术后第七天, 割双眼皮第一天]", titles(R.id.second_listv1).toString());
        View row = list(R.id.second_listv).getChildAt(1);
        assertEquals("小新", text(row, R.id.adacom_itemte));
        assertEquals("要穿三个月。", text(row, R.id.adacom_itemte1111));
        assertEquals("查看数(95)", text(row, R.id.adacom_itemte2));
        assertEquals("评论数(7)", text(row, R.id.adacom_itemte3));
        assertEquals("点赞数(11)", text(row, R.id.adacom_itemte4));
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.adacom_itemlinpic111)).getChildCount());
        Wait.until(() -> false, 300);
        // 300 ms later the count is still 5, so no second load appended rows.
        assertEquals("the first visit loads once", 5, list(R.id.second_listv).getAdapter().getCount());
    }

    @Test
    public void pullUpPagesToTheEndAndPullDownReloadsWithoutDuplicates() throws Exception {
        openTab();
        pull(false);
        // Pages hold 5 posts: page 2 brings the list to 10, and the next pull adds the last 3 for
        // 13.
        assertTrue(Wait.until(() -> list(R.id.second_listv).getAdapter().getCount() == 10, 5000));
        assertEquals("2", BackendStub.lastParams("getArticleList").get("page"));
        pull(false);
        assertTrue(Wait.until(() -> list(R.id.second_listv).getAdapter().getCount() == 13, 5000));
        pull(false);
        // A fourth pull gets an empty page and only a toast; the count stays 13.
        assertTrue(Wait.toast("没有数据"));
        settle();
        assertEquals(13, list(R.id.second_listv).getAdapter().getCount());
        assertEquals("割双眼皮第一天", text(list(R.id.second_listv).getChildAt(12), R.id.adacom_itemte1));
        assertEquals(3, list(R.id.second_listv1).getAdapter().getCount());

        scroller().scrollTo(0, 0);
        pull(true);
        // Pull-down replaces both lists instead of appending to them: the counts drop back to 3
        // and 5, and the page parameter returns to "1".
        assertTrue(Wait.until(() -> list(R.id.second_listv1).getAdapter().getCount() == 3
                && list(R.id.second_listv).getAdapter().getCount() == 5, 5000));
        assertEquals("1", BackendStub.lastParams("getArticleList").get("page"));
        settle();
        assertEquals("激光祛痘", text(list(R.id.second_listv).getChildAt(0), R.id.adacom_itemte1));
        assertEquals("[隆鼻三个月, 术后第七天, 割双眼皮第一天]", titles(R.id.second_listv1).toString());
    }

    /** Color.RED or Color.BLUE for an avatar that is mostly pink or blue, else 0. */
    private static int avatar(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.adacom_itemim)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The centre pixel needs a lead of more than 30 in red or blue. For example r=240, b=180
        // gives RED, r=100, b=200 gives BLUE, and r=150, b=140 gives 0.
        return Color.red(c) > Color.blue(c) + 30 ? Color.RED : Color.blue(c) > Color.red(c) + 30 ? Color.BLUE : 0;
    }

    @Test
    public void recycledRowKeepsTheAvatarOfItsNewPost() throws Exception {
        openTab();
        List<adapter_community_data> posts = new ArrayList<>();
        for (String icon : new String[] {"u1.png", "u2.png"}) // 小美's pink and 阿丽's blue, under addresses not loaded before
            posts.add(new adapter_community_data("1", "", "http://api.app.example/public/image/user/" + icon + "?recycled", "", "0", "0", "0", "", ""));
        // The adapter is built directly over the two posts, apart from the list's own adapter, so
        // rows can be reused by hand.
        adapter_community ada = new adapter_community(main, posts);
        ListView lv = list(R.id.second_listv);
        View blue = ada.getView(1, null, lv);
        assertTrue(Wait.until(() -> avatar(blue) == Color.BLUE, 5000));
        View row = ada.getView(0, null, lv); // the pink avatar starts loading
        ada.getView(1, row, lv); // the row is reused for the blue one, already loaded
        // The row started a pink load and was then reused for the blue post. The check after 1 s
        // more shows the late pink result is not drawn over it.
        assertEquals(Color.BLUE, avatar(row));
        Wait.until(() -> false, 1000);
        assertEquals(Color.BLUE, avatar(row));
    }

    @Test
    public void tapOnPostOpensItsDetails() throws Exception {
        openTab();
        ListView lv = list(R.id.second_listv);
        View row = lv.getChildAt(1);
        lv.performItemClick(row, 1, 1);
        // The tap raises the row's view count from 95 to 96 before the details open.
        assertEquals("查看数(96)", text(row, R.id.adacom_itemte2));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(community_details.class.getName(), i.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(community_details.class, i).setup().get();
        // The details fill from a backend reply, so the title is polled.
        assertTrue(Wait.until(() -> text(d.getWindow().getDecorView(), R.id.comdet_tetit).equals("吸脂后穿塑身衣"), 5000));
        View dv = d.getWindow().getDecorView();
        assertEquals("小新", text(dv, R.id.comdet_tename));
        assertEquals("要穿三个月。", text(dv, R.id.comdet_tecontent));
        assertEquals("查看数(96)", text(dv, R.id.comdet_teviews));
        assertEquals("评论数(7)", text(dv, R.id.comdet_tecomments));
        assertEquals("点赞数(11)", text(dv, R.id.comdet_teshares));
        assertEquals(3, ((ViewGroup) dv.findViewById(R.id.comdet_linpic)).getChildCount());

        ListView top = list(R.id.second_listv1);
        top.performItemClick(top.getChildAt(0), 0, 0);
        // The first top post has id 7.
        assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        main.findViewById(R.id.home_page).performClick();
        ListView home = (ListView) main.findViewById(R.id.frist_community1);
        assertTrue(Wait.until(() -> home.getAdapter().getCount() == 5, 5000));
        settle();
        home.performItemClick(home.getChildAt(0), 0, 0);
        // The home tab's community list also starts with post 13, the same post the community tab
        // shows first.
        assertEquals("13", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void likeCountsOnceForALoggedInUser() throws Exception {
        login();
        openTab();
        TextView like = (TextView) list(R.id.second_listv).getChildAt(0).findViewById(R.id.adacom_itemte4);
        // A like sends dealArticle with type "share" and raises the count from 2 to 3.
        like.performClick();
        assertTrue(Wait.toast("点赞成功"));
        settle();
        assertEquals("点赞数(3)", text(list(R.id.second_listv).getChildAt(0), R.id.adacom_itemte4));
        assertEquals("13", BackendStub.lastParams("dealArticle").get("article_id"));
        assertEquals("share", BackendStub.lastParams("dealArticle").get("type"));
        assertEquals("2", BackendStub.lastParams("dealArticle").get("user_id"));

        ((TextView) list(R.id.second_listv).getChildAt(0).findViewById(R.id.adacom_itemte4)).performClick();
        assertTrue(Wait.toast("不能重复点赞"));
        settle();
        assertEquals("点赞数(3)", text(list(R.id.second_listv).getChildAt(0), R.id.adacom_itemte4));
        // The repeat like is also sent, but the backend refuses it and the count stays 3.
        assertEquals(2, calls("dealArticle"));
    }

    @Test
    public void loggedOutLikeAndPublishAreRefused() throws Exception {
        openTab();
        list(R.id.second_listv).getChildAt(0).findViewById(R.id.adacom_itemte4).performClick();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tab.findViewById(R.id.second_information).performClick();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        // When logged out, the publish button opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        Wait.until(() -> false, 300);
        // No dealArticle call: the logged-out like is refused before any request.
        assertEquals(0, calls("dealArticle"));
        assertEquals("点赞数(2)", text(list(R.id.second_listv).getChildAt(0), R.id.adacom_itemte4));
    }

    private Send_pictxt openSend() {
        tab.findViewById(R.id.second_information).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Send_pictxt.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(Send_pictxt.class, i).setup().get();
    }

    /** Taps the add icon and answers the gallery pick with a small JPEG of that colour. */
    private void pick(Send_pictxt s, int color, boolean tap) throws Exception {
        ShadowActivity sa = shadowOf(s);
        // This default request is used when tap is false, so a result can still be delivered after
        // the add icon is hidden.
        Intent req = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (tap) {
            s.findViewById(R.id.send_picimjia).performClick();
            // The gallery request recorded by the tap is the one answered below.
            req = sa.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
            assertEquals("image/*", req.getType());
        }
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("pick", ".jpg");
        // The temporary file is deleted when the JVM exits.
        f.deleteOnExit();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // receiveResult delivers the result to the activity as the answer to req, with the file's
        // URI as data.
        sa.receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private void type(Send_pictxt s, int id, String t) {
        ((EditText) s.findViewById(id)).setText(t);
    }

    private android.view.ViewGroup thumbs(Send_pictxt s) {
        return (ViewGroup) s.findViewById(R.id.send_piclin);
    }

    @Test
    public void publishedPostIsFirstOnTheNextReload() throws Exception {
        login();
        openTab();
        Send_pictxt s = openSend();
        type(s, R.id.send_titl, "我的新帖");
        type(s, R.id.send_piced, "今天拆线了");
        pick(s, Color.RED, true);
        assertEquals(1, thumbs(s).getChildCount());
        s.findViewById(R.id.send_pictesend).performClick();
        assertTrue(Wait.toast("帖子上传成功"));
        assertTrue(s.isFinishing());
        java.util.Map<String, String> p = BackendStub.lastParams("postArticle");
        assertEquals("我的新帖", p.get("article_title"));
        assertEquals("今天拆线了", p.get("text_content"));
        assertEquals("2", p.get("user_id"));
        // imgs holds the picture as Base64 JPEG. JPEG shifts exact pixel values, so only the
        // dominant colour is compared.
        assertEquals(Color.RED, dominant(p.get("imgs")));

        // After the pull-down reload the new post is first, ahead of the earlier newest post.
        pull(true);
        assertTrue(Wait.until(() -> list(R.id.second_listv).getAdapter().getCount() == 5, 5000));
        settle();
        View row = list(R.id.second_listv).getChildAt(0);
        assertEquals("我的新帖", text(row, R.id.adacom_itemte1));
        assertEquals("阿丽", text(row, R.id.adacom_itemte));
        assertEquals("今天拆线了", text(row, R.id.adacom_itemte1111));
        assertEquals("激光祛痘", text(list(R.id.second_listv).getChildAt(1), R.id.adacom_itemte1));
    }

    /** The colour (RED/GREEN/BLUE) that dominates the middle of a Base64 JPEG. */
    private static int dominant(String b64) {
        byte[] j = Base64.decode(b64, Base64.DEFAULT);
        Bitmap b = BitmapFactory.decodeByteArray(j, 0, j.length);
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2), r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
        // Red wins only if it beats both other channels, otherwise green against blue decides; for
        // example r=250, g=3, bl=2 gives RED.
        return r > g && r > bl ? Color.RED : g > bl ? Color.GREEN : Color.BLUE;
    }

    @Test
    public void publishRefusalsAndThePictureLimit() throws Exception {
        login();
        openTab();
        Send_pictxt s = openSend();
        View send = s.findViewById(R.id.send_pictesend);
        // The checks run in a fixed order: title, then content, then a picture, each with its own
        // toast.
        send.performClick();
        assertEquals("请输入帖子标题", ShadowToast.getTextOfLatestToast());
        type(s, R.id.send_titl, "标题");
        send.performClick();
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());
        type(s, R.id.send_piced, "内容");
        send.performClick();
        assertEquals("请选择上传的图片", ShadowToast.getTextOfLatestToast());

        pick(s, Color.RED, true);
        pick(s, Color.GREEN, true);
        pick(s, Color.BLUE, true);
        assertEquals(3, thumbs(s).getChildCount());
        // After three pictures the add icon is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.send_picimjia).getVisibility());
        // A fourth result, delivered without a tap, is refused and the row still holds three
        // thumbnails.
        pick(s, Color.RED, false);
        assertEquals("最多添加3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(3, thumbs(s).getChildCount());

        // The delete icon on the second thumbnail removes the green picture and makes the add icon
        // visible again.
        thumbs(s).getChildAt(1).findViewById(R.id.addperodpjatp1).performClick();
        assertEquals(2, thumbs(s).getChildCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.send_picimjia).getVisibility());
        Wait.until(() -> false, 200);
        assertEquals(0, calls("postArticle"));
        pick(s, Color.BLUE, true);
        send.performClick();
        assertTrue(Wait.toast("帖子上传成功"));
        // The pictures are joined with "_" in thumbnail order, so the expected order is red, blue,
        // blue.
        String[] imgs = BackendStub.lastParams("postArticle").get("imgs").split("_");
        assertEquals(3, imgs.length);
        assertEquals(Color.RED, dominant(imgs[0]));
        assertEquals(Color.BLUE, dominant(imgs[1]));
        assertEquals(Color.BLUE, dominant(imgs[2]));
    }
}
