package com.dorsadex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dorsadex.model.MealRecordType;
import com.dorsadex.model.User;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.network.NetworkApi;
import com.peldanex.common.network.model.NetworkBean;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/** What the footprint tests share: footprints made as the record forms make them, and the map's markers. */
public abstract class FootprintTest extends AppTest {

    static final String DETAIL = "http://food.example/FanWap/shike_details.html?record_id=";

    /** Publishes a footprint with one picture, with the params the record forms send; returns its record_id. */
    static String footprint(User user, MealRecordType type, String name, double lat, double lng, int rating, boolean open)
            throws Exception {
        Map<String, Object> p = new HttpRequestParamsMap();
        p.put("user_id", user.getUser_id());
        p.put("record_type", type.id);
        p.put(type == MealRecordType.CANTINGYONGCAN ? "name" : "subject", name);
        p.put("amount", "88");
        p.put("remark", name + "真好吃");
        p.put("delicious_rating", rating);
        p.put("latitude", lat);
        p.put("longitude", lng);
        p.put("address", name + "路1号");
        p.put("is_footprint", true);
        p.put("is_open", open);
        p.put("is_sync_circle_of_friends", false);
        p.put("meal_time", System.currentTimeMillis() / 1000);
        p.put("pic_url", new Object[] {picture()});
        p.put("class_id", new Object[] {1, 2, 3});
        p.put("tag_id", new Object[] {1, 2});
        return api().publishMealRecord(p).getData().getString("record_id");
    }

    /** The id of the restaurant of the user's footprint there. */
    static String restaurantOf(User user, String name) throws Exception {
        JSONArray list = api().listZujiByUserId(userParams(user)).getData().getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).optString("restaurant_name"))) {
                return list.getJSONObject(i).getString("restaurant_id");
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Runs the action while the app's calls of that NetworkApi method fail as without a network
     * (no reply), and returns once the failure has reached the screen.
     */
    static void offline(String request, Runnable action) throws Exception {
        Field field = ProfessonFanApplication.class.getDeclaredField("mNetwokApi");
        field.setAccessible(true);
        NetworkApi api = api();
        CountDownLatch failed = new CountDownLatch(1);
        field.set(ProfessonFanApplication.getInstance(), Proxy.newProxyInstance(NetworkApi.class.getClassLoader(),
                new Class<?>[] {NetworkApi.class}, (proxy, method, args) -> {
                    if (!method.getName().equals(request)) {
                        return method.invoke(api, args);
                    }
                    failed.countDown();
                    return new NetworkBean(null);
                }));
        try {
            action.run();
            assertTrue(request, failed.await(10, TimeUnit.SECONDS));
        } finally {
            field.set(ProfessonFanApplication.getInstance(), api);
        }
        // The serial executor starts the next task only after the failed one has posted its result.
        CountDownLatch posted = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(posted::countDown);
        assertTrue(posted.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The markers that the map shows (the map stand-in shows each as a child view). */
    static List<View> markers(Activity activity) {
        ViewGroup map = (MapView) activity.findViewById(R.id.rl_version_update);
        List<View> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            markers.add(map.getChildAt(i));
        }
        return markers;
    }

    /** The marker that stands on that point, or null. */
    static View markerAt(Activity activity, double lat, double lng) {
        MapView map = (MapView) activity.findViewById(R.id.rl_version_update);
        Point point = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        for (View marker : markers(activity)) {
            if (marker.getLeft() + marker.getWidth() / 2 == point.x && marker.getBottom() == point.y) {
                return marker;
            }
        }
        return null;
    }

    /** What the marker's icon shows: the pin, or the card with its picture and rating stars. */
    static String icon(View marker) {
        return shadowOf(((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap()).getDescription();
    }

    /** First tap: the marker becomes its card, with the picture and a rating of more than zero stars. */
    static void tapToCard(View marker) {
        marker.performClick();
        waitFor(() -> icon(marker).contains("Bitmap at"));
        assertTrue(icon(marker), icon(marker).contains("rate_star_small_on"));
    }

    /** Second tap: what the card opens. */
    static Intent tapCardOpens(Activity activity, View marker) {
        marker.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
