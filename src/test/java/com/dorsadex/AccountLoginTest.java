/*
 * Robolectric tests of the login flows. Most build real activities, type into fields, tap buttons,
 * then check which screen was started, the user values kept in preferences, and the chat client's
 * current user, nick and avatar. Users are registered through signUp in AccountTest, which also
 * supplies the typing, tapping and reading helpers. The QQ and WeChat sign-ins take their identity
 * from System properties, which persist across tests in the process, so the @After method clears
 * them. The last test calls the QQ login API directly to check which avatar the server keeps.
 */
package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dorsadex.activity.HomeActivity;
import com.dorsadex.activity.JiYiBiZijiActivity;
import com.dorsadex.activity.LoginActivity;
import com.dorsadex.activity.LoginMiniActivity;
import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.fragment.QuanWangZuJiMapFragment;
import com.dorsadex.model.QQUser;
import com.dorsadex.model.User;
import com.dorsadex.utils.UserUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The chat sign-in at the start, phone login, compact login, QQ and WeChat login. */
public class AccountLoginTest extends AccountTest {

    @After
    public void signOutOfPlatforms() {
        // Every test can set these keys, and they are cleared after each one so a later test does
        // not sign in with the previous platform identity.
        for (String key : new String[] {"sharesdk.QQ.userId", "sharesdk.QQ.userName",
                "sharesdk.Wechat.userId", "sharesdk.Wechat.userName"}) {
            System.clearProperty(key);
        }
    }

    /** The chat stand-in's current user, nick and avatar. */
    private static void assertChatUser(String userId, String nick, String avatar) {
        // Checks three places: the chat client's current user, its kept nick, and the nick and
        // avatar in the user profile manager. All three must agree after login.
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
        assertEquals(nick, held(EMClient.getInstance(), "currentUserNick"));
        Object profile = DemoHelper.getInstance().getUserProfileManager();
        assertEquals(nick, held(profile, "currentUserNick"));
        assertEquals(avatar, held(profile, "currentUserAvatar"));
    }

    /** A logged-in user opening the app is signed in to chat with the nick and avatar. */
    @Test
    public void homeSignsTheLoggedInUserInToChat() throws Exception {
        User user = signUp("阿一");
        // Set before storing, so HomeActivity finds an avatar and passes it to chat along with the
        // nick.
        user.setHead_url("Uploads/img/a1.jpg");
        UserUtils.setLocalStorageUserData(user);

        // setup() runs create, start and resume, which is where the chat sign-in is expected to
        // happen.
        Robolectric.buildActivity(HomeActivity.class).setup();

        assertChatUser(user.getUser_id(), "阿一", "Uploads/img/a1.jpg");
    }

    /**
     * Starts the given login screen with an optional intent, fills both fields and taps login. It
     * returns the activity so the caller can check what it started or toasted.
     */
    private static Activity logInByPhone(Class<? extends Activity> screen, Intent intent, String phone, String pwd) {
        Activity login = Robolectric.buildActivity(screen, intent).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_login_pwd, pwd);
        tap(login, R.id.btn_login);
        return login;
    }

    /** Phone and password log in, the user goes to the preferences and chat, the main screen opens. */
    @Test
    public void phoneLoginStoresTheUserAndOpensTheMainScreen() throws Exception {
        User user = signUp("小明");
        // 123456 is the password these tests treat as correct. The 654321 and 1234567 tried
        // elsewhere both get the credentials error.
        Activity login = logInByPhone(LoginActivity.class, null, user.getMobile_phone(), "123456");

        expectStarted(login, ShiJiActivity.class);
        assertEquals(user.getUser_id(), stored("user_id"));
        assertEquals("小明", stored("nickname"));
        assertEquals(user.getMobile_phone(), stored("mobile_phone"));
        // A phone login sets no avatar, so chat gets an empty one.
        assertChatUser(user.getUser_id(), "小明", "");
    }

    @Test
    public void phoneLoginRefusesBadInput() throws Exception {
        User user = signUp("小红");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the first tap toasts the network error even though the phone
        // field is still empty. Connectivity is therefore checked before the fields.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(login, R.id.btn_login);
        waitForToast("网络连接不可用.");
        // Restored, so the remaining taps reach field checks and the server.
        shadowOf(cm).setActiveNetworkInfo(network);

        tap(login, R.id.btn_login);
        waitForToast("手机号不能为空");
        // Eleven digits but rejected locally, as is the next number containing a comma.
        type(login, R.id.et_phone, "12812345678");
        tap(login, R.id.btn_login);
        waitForToast("手机号不合法");
        type(login, R.id.et_phone, "1,812345678");
        tap(login, R.id.btn_login);
        waitForToast("手机号不合法");
        type(login, R.id.et_phone, user.getMobile_phone());
        tap(login, R.id.btn_login);
        waitForToast("密码不能为空");
        // A valid number with a wrong password gets the same toast as an unknown number, so
        // neither answer reveals which part was wrong.
        type(login, R.id.et_login_pwd, "654321");
        tap(login, R.id.btn_login);
        waitForToast("手机号或密码错误");
        // numbers of the 16, 17 and 19 blocks are mobile numbers too: the server answers them
        type(login, R.id.et_phone, "17" + user.getMobile_phone().substring(2));
        tap(login, R.id.btn_login);
        waitForToast("手机号或密码错误");
        // After every refused attempt nothing is stored, so the user id reads as empty.
        assertEquals("", stored("user_id"));
    }

    /**
     * Logged out, the all-users map's head and recording a meal ask for the compact login,
     * which then logs in.
     */
    @Test
    public void compactLoginFromTheMapAndTheRecordTab() throws Exception {
        User user = signUp("小刚");
        // This extra makes ShiJiActivity open on the all-users map fragment.
        Intent toMap = new Intent().putExtra("fragmentClassName", QuanWangZuJiMapFragment.class.getName());
        FragmentActivity map = Robolectric.buildActivity(ShiJiActivity.class, toMap).setup().get();
        tap(map, R.id.iv_user_head);
        Intent ask = expectStarted(map, LoginMiniActivity.class);
        // The extra names the screen to continue to after logging in; for the map it is the main
        // screen itself.
        assertEquals(ShiJiActivity.class.getName(), ask.getStringExtra("loginSuccessToClassName"));

        FragmentActivity main = Robolectric.buildActivity(ShiJiActivity.class).setup().get();
        tap(main, R.id.ib_jiyibi);
        // Runs pending main-thread work so the record tab's content exists before its button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.btn_zijizuo);
        ask = expectStarted(main, LoginMiniActivity.class);
        assertEquals(JiYiBiZijiActivity.class.getName(), ask.getStringExtra("loginSuccessToClassName"));

        // Starts the compact login with the intent the record tab sent, so its
        // loginSuccessToClassName extra is present.
        Activity mini = logInByPhone(LoginMiniActivity.class, ask, user.getMobile_phone(), "123456");
        expectStarted(mini, ShiJiActivity.class);
        assertEquals(user.getUser_id(), stored("user_id"));
        assertChatUser(user.getUser_id(), "小刚", "");
    }

    @Test
    public void compactLoginRefusesBadInputAndCloses() throws Exception {
        User user = signUp("小强");
        // Ten digits, so rejected locally. The intent is null, so no loginSuccessToClassName is
        // passed.
        Activity mini = logInByPhone(LoginMiniActivity.class, null, "1381234567", "123456");
        waitForToast("手机号不合法");
        type(mini, R.id.et_phone, user.getMobile_phone());
        type(mini, R.id.et_login_pwd, "1234567");
        tap(mini, R.id.btn_login);
        waitForToast("手机号或密码错误");
        // A 19 prefix with the same nine digits reaches the server and gets the credentials error.
        type(mini, R.id.et_phone, "19" + user.getMobile_phone().substring(2));
        tap(mini, R.id.btn_login);
        waitForToast("手机号或密码错误");
        // The close icon finishes the compact login without logging in.
        tap(mini, R.id.iv_x);
        assertTrue(mini.isFinishing());
    }

    /** QQ and WeChat sign-in through the ShareSDK stand-in, then the chain of the phone login. */
    @Test
    public void qqAndWechatLogin() throws Exception {
        // The id is made unique with a fresh phone number. The name mixes an apostrophe, a comma
        // and Chinese text to check it survives the server and the preferences unchanged.
        System.setProperty("sharesdk.QQ.userId", "qq" + newPhone());
        System.setProperty("sharesdk.QQ.userName", "O'Neil, 企鹅");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.iv_qq);
        expectStarted(login, ShiJiActivity.class);
        assertEquals("O'Neil, 企鹅", stored("nickname"));
        assertChatUser(stored("user_id"), "O'Neil, 企鹅", "");

        // Logging out between the two sign-ins makes the WeChat login start fresh on the same
        // login screen.
        UserUtils.logout();
        System.setProperty("sharesdk.Wechat.userId", "wx" + newPhone());
        System.setProperty("sharesdk.Wechat.userName", "微信君");
        tap(login, R.id.iv_weixin);
        expectStarted(login, ShiJiActivity.class);
        assertEquals("微信君", stored("nickname"));
        assertChatUser(stored("user_id"), "微信君", "");
    }

    /** QQ sends its large QQ avatar as figureurl_qq_2, which the server takes first for the head. */
    @Test
    public void qqLoginSendsTheQqAvatar() throws Exception {
        // Gson parses leniently here, so the single-quoted JSON is accepted. Both avatar fields
        // are set, so the stored head shows which one the server prefers.
        QQUser qqUser = new Gson().fromJson("{'nickname':'企鹅二', 'figureurl_2':'http://qzone.example/100.png',"
                + " 'figureurl_qq_2':'http://qq.example/100.png'}", QQUser.class);
        qqUser.setUid("qq" + newPhone());
        // Calls the API directly without any screen, then reads the new user_id from the response
        // data.
        String userId = api().QQAuthLogin(qqUser).getData().getString("user_id");
        assertEquals("http://qq.example/100.png", serverUser(userId).getString("head_url"));
    }
}
