package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.utils.LocalStorage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: typing, tapping, toasts, the next screen, and what a screen holds. */
public abstract class AccountTest extends AppTest {

    @Before
    public void noToasts() {
        ShadowToast.reset();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the label that drops a list down, then picks that row of it. */
    protected static Object pick(Activity activity, int label, int row) {
        tap(activity, label);
        return pick(row);
    }

    /** Waits for the rows of the list that has dropped down and picks one; answers that row. */
    protected static Object pick(int row) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        waitFor(() -> list.getAdapter().getCount() > row);
        Object item = list.getAdapter().getItem(row);
        list.performItemClick(null, row, row);
        assertFalse(pop.isShowing());
        return item;
    }

    /** The drawable an ImageView shows. */
    protected static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits until the activity starts another screen, and checks which. */
    protected static Intent expectStarted(Activity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits until the activity starts that screen, and opens it. */
    protected static <T extends Activity> T follow(Activity activity, Class<T> screen) {
        return Robolectric.buildActivity(screen, expectStarted(activity, screen)).setup().get();
    }

    /** Taps the row that opens a web page, opens it and checks its title and address. */
    protected static void tapToPage(Activity activity, int row, int title, String url) {
        tap(activity, row);
        Activity web = follow(activity, WebViewActivity.class);
        assertEquals(title, web.getIntent().getIntExtra("title_rid", 0));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The user as the server holds it. */
    protected static JSONObject serverUser(String userId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        return api().getUserInfo(params).getData();
    }

    protected static String stored(String key) {
        return LocalStorage.getInstance().getString(key);
    }

    /** Waits for the check code that the screen received (what the user would read in the SMS). */
    protected static String received(Activity activity, String field) {
        waitFor(() -> held(activity, field) != null);
        return (String) held(activity, field);
    }

    /** A value the object keeps to itself (a check code the app received, the chat stand-in's current nick). */
    protected static Object held(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
