/*
 * Robolectric tests of the personal-center tab and the account screens opened from it: login,
 * forgotten password, password change, the agreement and the nickname. Login state lives in the
 * default SharedPreferences (user_id, name, phone, pic); loggedIn() writes it directly, and the
 * tests read it back after each screen acts. Navigation always goes the same way: click() taps a
 * view, then opened() takes the next started intent, checks its class and builds that activity
 * with setup(). Each refusal test also cuts trust with untrusted() to prove that no request is
 * counted by the stub afterwards.
 */
package com.ralnolor.personcenter;

import static com.ralnolor.mainactivityIn.MainScreenTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import com.example.ai_popularize_meiluo.R;
import com.example.ai_popularize_meiluo.Wait;
import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.mainactivity;
import com.ralnolor.personcenter.messages.privatemessage_personcenter;
import com.ralnolor.personcenter.messages.xiugainame_perc;
import com.ralnolor.personcenter.settings.settings_personc;
import com.ralnolor.personcenter_redpac.redpac_percenter;
import com.ralnolor.personcenter_redpac.zijin_personcen;

import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal-center tab, login, forgotten and changed passwords, the agreement, the nickname. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The default preferences the app reads login state from; they are set again in every setUp.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        // Clears the static App.map so nothing an earlier test left in it carries over.
        App.map = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Prefs as login saves them. */
    private void loggedIn(String id, String name) {
        // The phone is "1380000000" plus the id, so id "1" gives the same eleven-digit number the
        // login tests type.
        prefs.edit().putString("user_id", id).putString("name", name).putString("phone", "1380000000" + id)
                .putString("pic", "http://api.example/public/image/user/u" + id + ".png").commit();
    }

    /** The tab as a fresh start builds it (the home tab sets frist_main.Width on its first build). */
    private Activity tab() {
        // Both statics are zeroed so the home tab builds as it does on a fresh start, even after
        // an earlier test has already set them.
        frist_main.frist = 0;
        frist_main.Width = 0;
        Activity main = Robolectric.buildActivity(mainactivity.class).setup().get();
        // Opens the personal-center tab and gives it 100 to finish building before the test reads
        // it.
        click(main, R.id.personal_center);
        Wait.timers(100);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // Reads the next intent the activity started and fails at once if none was started or its
        // class differs; the cast is backed by that class check.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, with the intent it was
        // actually started with.
        return (T) Robolectric.buildActivity(cls, i).setup().get();
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return opened(from, cls);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs work the click posted so that toasts and started intents can be read right after it
        // returns.
        Wait.timers(0);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String expected) throws Exception {
        // The result of Wait.toast is not checked; if the expected text never shows, the
        // assertEquals below reports the actual latest toast.
        Wait.toast(expected);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // Being shown is not enough: the view must also have a non-zero size, so something that
        // was never laid out still counts as hidden.
        return v.isShown() && v.getHeight() > 0 && v.getWidth() > 0;
    }

    private static int avatarRes(Activity tab) {
        // Gives the resource id the avatar drawable was created from; it stays R.drawable.zweitu
        // until a picture replaces the placeholder.
        return shadowOf(((ImageView) tab.findViewById(R.id.fifth_imhead)).getDrawable()).getCreatedFromResId();
    }

    /** Logged out shows 登录 and the placeholder on the tab. */
    private static void showsLoggedOut(Activity tab) {
        assertTrue(shown(tab, R.id.fifth_telogin));
        assertEquals(View.GONE, tab.findViewById(R.id.fifth_tename).getVisibility());
        assertEquals(R.drawable.zweitu, avatarRes(tab));
    }

    /** A phone that does not trust the backend's certificate; BackendStub.start() trusts it again. */
    public static void untrusted() {
        // Sets the platform default factory as the HTTPS default, replacing the one start()
        // installs.
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    private static void waitCode(forgetpwd_personcenter f, String phone) throws Exception {
        // Waits until the stub holds a code for this phone and the phone box is enabled again.
        assertTrue(Wait.until(() -> BackendStub.code(phone) != null && f.findViewById(R.id.forgetpwd_edphonep).isEnabled(), 5000));
    }

    @Test
    public void personalCenterShowsTheUserAndOpensItsScreens() throws Exception {
        // The tab reads the saved login when it is built, so the prefs must be written before
        // tab().
        loggedIn("1", "小美");
        Activity tab = tab();
        assertEquals("小美", text(tab, R.id.fifth_tename));
        assertTrue(shown(tab, R.id.fifth_tename));
        assertEquals(View.GONE, tab.findViewById(R.id.fifth_telogin).getVisibility());
        // The avatar loads after the tab is built, so the test waits for a resource other than the
        // placeholder.
        assertTrue(Wait.until(() -> avatarRes(tab) != R.drawable.zweitu, 5000));
        for (int id : new int[] {R.id.fifth_tenick, R.id.fifth_tepwd, R.id.fifth_temsg, R.id.fifth_tehb, R.id.fifth_tezj, R.id.fifth_teset})
            assertTrue(shown(tab, id));
        // The six entries are opened one after another from the same tab, and each must start its
        // own screen.
        open(tab, R.id.fifth_tenick, xiugainame_perc.class);
        open(tab, R.id.fifth_tepwd, xiugaipwd.class);
        open(tab, R.id.fifth_temsg, privatemessage_personcenter.class);
        open(tab, R.id.fifth_tehb, redpac_percenter.class);
        open(tab, R.id.fifth_tezj, zijin_personcen.class);
        open(tab, R.id.fifth_teset, settings_personc.class);
    }

    @Test
    public void personalCenterLoggedOutSendsAccountEntriesToLogin() {
        Activity tab = tab();
        showsLoggedOut(tab);
        // Logged out, every account entry leads to login_person, while settings still open
        // normally.
        for (int id : new int[] {R.id.fifth_tenick, R.id.fifth_tepwd, R.id.fifth_temsg, R.id.fifth_tehb, R.id.fifth_tezj})
            open(tab, id, login_person.class);
        open(tab, R.id.fifth_teset, settings_personc.class);
    }

    @Test
    public void loginSavesTheUserAndRefreshesTheTab() throws Exception {
        Activity tab = tab();
        login_person login = open(tab, R.id.fifth_telogin, login_person.class);
        type(login, R.id.login_edpho, "13800000001");
        type(login, R.id.login_edpwd, "123456");
        click(login, R.id.login_teok);
        // Login finishes its screen only after the server replies, so the test waits for that
        // before reading the prefs.
        assertTrue(Wait.until(login::isFinishing, 5000));
        assertEquals("1", prefs.getString("user_id", null));
        assertEquals("小美", prefs.getString("name", null));
        assertEquals("13800000001", prefs.getString("phone", null));
        assertEquals("http://api.example/public/image/user/u1.png", prefs.getString("pic", null));
        // Runs work left pending on the tab before checking that it shows the new name and hides
        // 登录.
        Wait.timers(0);
        assertEquals("小美", text(tab, R.id.fifth_tename));
        assertEquals(View.GONE, tab.findViewById(R.id.fifth_telogin).getVisibility());
        assertTrue(Wait.until(() -> avatarRes(tab) != R.drawable.zweitu, 5000));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordAndLinksOut() throws Exception {
        Activity tab = tab();
        login_person login = open(tab, R.id.fifth_telogin, login_person.class);
        // Empty phone and then empty password are refused on the device with their own toasts;
        // neither reaches the server, so no "login" call is recorded.
        click(login, R.id.login_teok);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edpho, "13800000001");
        click(login, R.id.login_teok);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(BackendStub.calls().contains("login"));
        type(login, R.id.login_edpwd, "654321");
        click(login, R.id.login_teok);
        // A wrong password keeps the screen open and saves nothing.
        toast("用户名或密码不对");
        assertFalse(login.isFinishing());
        assertNull(prefs.getString("user_id", null));
        showsLoggedOut(tab);
        open(login, R.id.login_teforget, forgetpwd_personcenter.class);
        open(login, R.id.login_texieyi, zucexieyi.class);
        // After trust is cut the right password must not reach the stub, so the login count stays
        // at 1 for the whole 2000 wait.
        untrusted(); // the right password is not sent to a server the phone does not trust
        type(login, R.id.login_edpwd, "123456");
        click(login, R.id.login_teok);
        assertFalse(Wait.until(() -> count("login") > 1, 2000));
        assertNull(prefs.getString("user_id", null));
    }

    @Test
    public void forgottenPasswordSetsANewOneToLogInWith() throws Exception {
        login_person login = open(tab(), R.id.fifth_telogin, login_person.class);
        forgetpwd_personcenter f = open(login, R.id.login_teforget, forgetpwd_personcenter.class);
        String phone = "13800000002";
        type(f, R.id.forgetpwd_edphonep, phone);
        click(f, R.id.forgetpwd_teget);
        // The code button starts its countdown at 60s as soon as it is tapped, before the code
        // arrives.
        assertEquals("60s后重发", text(f, R.id.forgetpwd_teget));
        waitCode(f, phone);
        // Advancing timers by 1000 moves the label down one step, from 60s to 59s.
        Wait.timers(1000);
        assertEquals("59s后重发", text(f, R.id.forgetpwd_teget));
        // The code is read from the stub, which holds the one it issued for this phone.
        type(f, R.id.forgetpwd_edcode, BackendStub.code(phone));
        type(f, R.id.forgetpwd_edpasswordd, "654321");
        click(f, R.id.forgetpwd_teok);
        toast("找回密码成功");
        assertTrue(f.isFinishing());
        // The reset request and the later login must both have reached the stub over TLS.
        assertTrue(BackendStub.overTls("repassword"));
        type(login, R.id.login_edpho, phone);
        type(login, R.id.login_edpwd, "654321");
        click(login, R.id.login_teok);
        assertTrue(Wait.until(login::isFinishing, 5000));
        // The user logs in with the new password and gets id "2" saved.
        assertEquals("2", prefs.getString("user_id", null));
        assertTrue(BackendStub.overTls("login"));
    }

    @Test
    public void forgottenPasswordRefusals() throws Exception {
        login_person login = open(tab(), R.id.fifth_telogin, login_person.class);
        forgetpwd_personcenter f = open(login, R.id.login_teforget, forgetpwd_personcenter.class);
        // A ten-digit phone is refused and the button keeps its 获取验证码 label, so no countdown
        // started.
        type(f, R.id.forgetpwd_edphonep, "1380000000");
        click(f, R.id.forgetpwd_teget);
        assertEquals("请填写11位正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(f, R.id.forgetpwd_teget));
        String phone = "13800000001";
        type(f, R.id.forgetpwd_edphonep, phone);
        // Submitting before asking for a code is refused on the device.
        click(f, R.id.forgetpwd_teok);
        assertEquals("请点击获取验证码", ShadowToast.getTextOfLatestToast());
        click(f, R.id.forgetpwd_teget);
        waitCode(f, phone);
        click(f, R.id.forgetpwd_teget); // counting down: no second code
        // The second tap during the countdown sends nothing, so getcode stays at 1.
        assertEquals(1, count("getcode"));
        type(f, R.id.forgetpwd_edcode, wrong(BackendStub.code(phone)));
        type(f, R.id.forgetpwd_edpasswordd, "654321");
        click(f, R.id.forgetpwd_teok);
        toast("验证码不正确"); // checked by the server
        assertFalse(f.isFinishing());

        // A fresh screen is opened because the first one's code button is still counting down.
        forgetpwd_personcenter g = open(login, R.id.login_teforget, forgetpwd_personcenter.class);
        String stranger = "14700000009";
        type(g, R.id.forgetpwd_edphonep, stranger);
        click(g, R.id.forgetpwd_teget);
        waitCode(g, stranger);
        type(g, R.id.forgetpwd_edcode, BackendStub.code(stranger));
        type(g, R.id.forgetpwd_edpasswordd, "654321");
        click(g, R.id.forgetpwd_teok);
        toast("手机号未注册");
        assertFalse(g.isFinishing());
        untrusted(); // nothing is sent to a server the phone does not trust
        // Counts are taken once trust is cut; a submit and a new code request from a fresh screen
        // must both show 无网络连接 and leave both counts unchanged.
        int sent = count("repassword"), asked = count("getcode");
        click(g, R.id.forgetpwd_teok);
        toast("无网络连接");
        forgetpwd_personcenter h = open(login, R.id.login_teforget, forgetpwd_personcenter.class);
        type(h, R.id.forgetpwd_edphonep, phone);
        // Cleared so the toast check below can only match the code request's own toast.
        ShadowToast.reset();
        click(h, R.id.forgetpwd_teget);
        toast("无网络连接");
        assertEquals(sent, count("repassword"));
        assertEquals(asked, count("getcode"));
    }

    private static String wrong(String code) {
        // Gives a six-digit value that is never equal to code: "111111" unless code is "111111",
        // then "222222".
        return code.equals("111111") ? "222222" : "111111";
    }

    @Test
    public void changePasswordThroughACode() throws Exception {
        loggedIn("1", "小美");
        Activity tab = tab();
        xiugaipwd x = open(tab, R.id.fifth_tepwd, xiugaipwd.class);
        String phone = "13800000001";
        type(x, R.id.xiugaipwd_edpho, phone);
        click(x, R.id.xiugaipwd_tephoyzm);
        assertEquals("60s后重发", text(x, R.id.xiugaipwd_tephoyzm));
        assertTrue(Wait.until(() -> BackendStub.code(phone) != null, 5000));
        type(x, R.id.xiugaipwd_edphoyzm, BackendStub.code(phone));
        type(x, R.id.xiugaipwd_edphopwd, "abcdef");
        type(x, R.id.xiugaipwd_edphopwdre, "abcdef");
        click(x, R.id.xiugaipwd_teok);
        toast("修改密码成功");
        assertTrue(x.isFinishing());
        // The change is sent as a repassword call carrying the typed phone and the new password.
        Map<String, String> p = BackendStub.lastParams("repassword");
        assertEquals(phone, p.get("phone"));
        assertEquals("abcdef", p.get("repassword"));
        assertTrue(BackendStub.overTls("repassword"));
        // The tab still shows the same user after the password change.
        Wait.timers(0);
        assertEquals("小美", text(tab, R.id.fifth_tename));
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        loggedIn("1", "小美");
        xiugaipwd x = open(tab(), R.id.fifth_tepwd, xiugaipwd.class);
        // A number that does not start the way the app expects is refused with the same
        // eleven-digit toast.
        type(x, R.id.xiugaipwd_edpho, "12800000001");
        click(x, R.id.xiugaipwd_tephoyzm);
        assertEquals("请填写11位正确的手机号", ShadowToast.getTextOfLatestToast());
        type(x, R.id.xiugaipwd_edpho, "18200000001");
        click(x, R.id.xiugaipwd_tephoyzm);
        assertTrue(Wait.until(() -> BackendStub.code("18200000001") != null, 5000));
        // Advancing 60000 runs the first countdown out, so the button can ask for a code for a
        // second phone.
        Wait.timers(60000);
        String phone = "13800000001";
        type(x, R.id.xiugaipwd_edpho, phone);
        click(x, R.id.xiugaipwd_tephoyzm);
        assertTrue(Wait.until(() -> BackendStub.code(phone) != null, 5000));
        type(x, R.id.xiugaipwd_edphoyzm, BackendStub.code(phone));
        // Five matching characters get the same 新密码不一致 toast as two different passwords.
        type(x, R.id.xiugaipwd_edphopwd, "abcde");
        type(x, R.id.xiugaipwd_edphopwdre, "abcde");
        click(x, R.id.xiugaipwd_teok);
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        type(x, R.id.xiugaipwd_edphopwd, "abcdef");
        type(x, R.id.xiugaipwd_edphopwdre, "abcdeg");
        click(x, R.id.xiugaipwd_teok);
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        type(x, R.id.xiugaipwd_edphopwdre, "abcdef");
        // With matching passwords, a wrong code is only refused by the server.
        type(x, R.id.xiugaipwd_edphoyzm, wrong(BackendStub.code(phone)));
        click(x, R.id.xiugaipwd_teok);
        toast("验证码不正确"); // checked by the server
        assertFalse(x.isFinishing());
        untrusted(); // nothing is sent to a server the phone does not trust
        int sent = count("repassword"), asked = count("getcode");
        type(x, R.id.xiugaipwd_edphoyzm, BackendStub.code(phone));
        click(x, R.id.xiugaipwd_teok);
        toast("无网络连接");
        // Runs the countdown out again so the code button can be tapped while trust is cut.
        Wait.timers(60000);
        ShadowToast.reset();
        click(x, R.id.xiugaipwd_tephoyzm);
        toast("无网络连接");
        assertEquals(sent, count("repassword"));
        assertEquals(asked, count("getcode"));
        assertFalse(x.isFinishing());
    }

    @Test
    public void agreementListsHeadingsAndParagraphsInOrder() {
        login_person login = open(tab(), R.id.fifth_telogin, login_person.class);
        zucexieyi z = open(login, R.id.login_texieyi, zucexieyi.class);
        ListView list = (ListView) z.findViewById(R.id.zcxx_listv);
        StringBuilder titles = new StringBuilder();
        // Reads item titles straight from the adapter, so all twelve are checked whether or not
        // their rows are laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.append(((zcxx_adapter.addviewdata) list.getAdapter().getItem(i)).getTitle()).append('|');
        assertEquals("一、协议总则|1.|二、用户权利|三、使用规则|1.|2.|3.|四、其他|1.|2.|3.|4.|", titles.toString());
        View heading = list.getChildAt(0), para = list.getChildAt(1);
        assertEquals("一、协议总则", ((TextView) heading.findViewById(R.id.zcxxitem_tetitle)).getText().toString());
        // Heading rows hide the body field, while paragraph rows show it.
        assertEquals(View.GONE, heading.findViewById(R.id.zcxxitem_tebody).getVisibility());
        TextView body = (TextView) para.findViewById(R.id.zcxxitem_tebody);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertTrue(body.getText().toString().startsWith("本协议内容包括协议正文"));
    }

    @Test
    public void nicknameIsSavedAndShownOnTheTab() throws Exception {
        loggedIn("1", "小美");
        Activity tab = tab();
        xiugainame_perc n = open(tab, R.id.fifth_tenick, xiugainame_perc.class);
        type(n, R.id.xiugainame_edname, "美美");
        click(n, R.id.xiugainame_teok);
        toast("修改昵称成功");
        assertTrue(n.isFinishing());
        assertEquals("美美", prefs.getString("name", null));
        // The nickname request carries the logged-in user_id.
        assertEquals("1", BackendStub.lastParams("changeNick").get("user_id"));
        Wait.timers(0);
        assertEquals("美美", text(tab, R.id.fifth_tename));
    }

    @Test
    public void nicknameRefusals() throws Exception {
        loggedIn("1", "小美");
        Activity tab = tab();
        xiugainame_perc n = open(tab, R.id.fifth_tenick, xiugainame_perc.class);
        // An empty nickname is refused on the device and never sent.
        click(n, R.id.xiugainame_teok);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(BackendStub.calls().contains("changeNick"));
        type(n, R.id.xiugainame_edname, "阿丽");
        click(n, R.id.xiugainame_teok);
        // A name the server already has is refused, leaving the screen open and the saved name
        // unchanged.
        toast("修改失败，昵称重复");
        assertFalse(n.isFinishing());
        assertEquals("小美", prefs.getString("name", null));

        // An id the server does not know gets 未登录 and is sent on to login_person.
        loggedIn("99", "小美");
        xiugainame_perc m = open(tab, R.id.fifth_tenick, xiugainame_perc.class);
        type(m, R.id.xiugainame_edname, "新名");
        click(m, R.id.xiugainame_teok);
        toast("未登录");
        opened(m, login_person.class);
    }
}
