package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsadex.model.User;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.network.NetworkApi;
import com.dorsadex.utils.UserUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Base of the tests: starts the backend stand-in once per JVM and points the app at it before
 * ApiUrlConfig loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        if (System.getProperty("fan.api.url") == null) {
            System.setProperty("fan.api.url", "http://127.0.0.1:" + BackendServer.start(0));
        }
    }

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @Before
    public void loggedOut() {
        // LocalStorage and UserUtils keep the user in static fields, which outlive one test.
        UserUtils.logout();
    }

    protected static NetworkApi api() {
        return ProfessonFanApplication.getInstance().getNetApi();
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.format("138%08d", PHONES.incrementAndGet());
    }

    /** Registers a user with that nickname through the stand-in (password "123456"). */
    protected static User signUp(String nickname) throws Exception {
        String phone = newPhone();
        String code = api().sendPhoneCheckCode(phone).getData().getString("check_code");
        String userId = api().register(phone, "123456", "", "", code).getData().getString("user_id");
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("nickname", nickname);
        api().modifyUserInfo(params);
        params.remove("nickname");
        return new Gson().fromJson(api().getUserInfo(params).getData().toString(), User.class);
    }

    /** Signs up a user and stores it as the logged-in user, as the login screens do. */
    protected static User logIn(String nickname) throws Exception {
        User user = signUp(nickname);
        UserUtils.setLocalStorageUserData(user);
        return user;
    }

    /** Uploads a picture as the forms do and returns the path that the stand-in serves it at. */
    protected static String picture() throws Exception {
        File png = new File("src/main/res/drawable/loading.png");
        return api().jiYiBiUploadImage(png.getAbsolutePath()).getData().getJSONObject("pic_url").getString("file");
    }

    /** A provider of the device's own (gallery, media store, contacts): it answers queries and nothing else. */
    protected abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper one task at a time until the toast with that text shows, and answers the
     * toasts shown meanwhile, in order (ToastUtil posts them from other threads and reuses one Toast,
     * so a plain idle could show two and leave only the last text to see), after the latest one
     * shown before, if any. Then forgets them.
     */
    protected static List<String> waitForToast(String text) {
        List<String> shown = new ArrayList<>();
        if (ShadowToast.shownToastCount() > 0) {
            shown.add(ShadowToast.getTextOfLatestToast());
        }
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) {
            assertTrue("no toast " + text + ", only " + shown, System.currentTimeMillis() < end);
            if (main.isIdle()) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                continue;
            }
            int count = ShadowToast.shownToastCount();
            main.runOneTask();
            if (ShadowToast.shownToastCount() > count) {
                shown.add(ShadowToast.getTextOfLatestToast());
            }
        }
        ShadowToast.reset();
        return shown;
    }

    /** Taps the button and waits for the toast it brings. */
    protected static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the TextView with that id in the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id on the screen. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view with that id on the screen. */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps that row of the list or grid, as a view the adapter makes; answers that view. */
    protected static View tap(AbsListView list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, position);
        return item;
    }

    /** The row view of that list position, scrolled into view. */
    protected static View row(ListView list, int position) {
        list.setSelection(position);
        waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The drawable resource that the view's background was made from. */
    protected static int drawableRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The app's string resource. */
    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Hands what a finished screen set back to the form that started it. */
    protected static void returnTo(Activity form, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(form).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The params of a request about the user, as the app sends them: its user_id. */
    protected static Map<String, Object> userParams(User user) {
        Map<String, Object> p = new HttpRequestParamsMap();
        p.put("user_id", user.getUser_id());
        return p;
    }

    /** The sender adds the receiver as a friend through the stand-in. */
    protected static void addFriend(User send, User receiver) {
        Map<String, Object> params = new HashMap<>();
        params.put("send_uid", send.getUser_id());
        params.put("receiver_uid", receiver.getUser_id());
        assertEquals("10020", api().addFoodFriend(params).getCode());
    }

    /** Whether the stand-in holds a friend request from one user to the other. */
    protected static boolean added(User send, User receiver) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", receiver.getUser_id());
        JSONArray users = (JSONArray) api().beInterestedIn(params).getData();
        for (int i = 0; i < users.length(); i++) {
            if (send.getUser_id().equals(users.getJSONObject(i).getString("user_id"))) {
                return true;
            }
        }
        return false;
    }
}
