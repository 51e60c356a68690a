package com.dorsadex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.dorsadex.model.User;
import com.dorsadex.network.NetworkApi;
import com.dorsadex.utils.UserUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
