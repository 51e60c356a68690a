/*
 * Drives the footprint maps that ShiJiActivity and OthersZujiMapActivity host: my own map, all
 * users' restaurants and another user's footprints. Before each test a location fix at LAT, LNG is
 * set through the baidu.location property, and after the test it is cleared; some tests clear it
 * early to run without a fix. Footprints are posted at small offsets from that point so their
 * markers land near the map. The tests wait for markers, tap each one into a card and then into
 * the screen it opens, filter markers by record type, share the map and switch between maps and
 * text mode.
 */
package com.dorsadex;

import static com.dorsadex.model.MealRecordType.CANTINGYONGCAN;
import static com.dorsadex.model.MealRecordType.ZIJIZUO;
import static com.dorsadex.model.MealRecordType.YEWAIJIAOYOU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.dorsadex.activity.LoginMiniActivity;
import com.dorsadex.activity.MyZuJiTextModeActivity;
import com.dorsadex.activity.OthersZuJiTextModeActivity;
import com.dorsadex.activity.OthersZujiMapActivity;
import com.dorsadex.activity.QuanwangRestaurantTextModeActivity;
import com.dorsadex.activity.RestaurantZuJiListActivity;
import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.fragment.JiFragment;
import com.dorsadex.fragment.MyZuJiMapFragment;
import com.dorsadex.fragment.QuanWangZuJiMapFragment;
import com.dorsadex.db.dao.QuangWangZuJiDao;
import com.dorsadex.model.User;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.utils.UserUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The footprint maps: mine, all users' restaurants and another user's. */
public class FootprintMapTest extends FootprintTest {

    // The app's fallback point, where the maps stand until a fix arrives.
    static final double LAT = 35.3349, LNG = 108.2319;

    /** ShiJiActivity starts location updates: a fix at the same point keeps the "no fix" toast away. */
    @Before
    public void located() {
        // The value holds latitude, longitude and place name, separated by commas.
        System.setProperty("baidu.location", LAT + "," + LNG + ",陕西省咸阳市");
    }

    @After
    public void unlocated() {
        // Cleared after each test, and also called inside tests that need the location to fail.
        System.clearProperty("baidu.location");
    }

    static ShiJiActivity shiJi(Class<?> fragment) {
        // ShiJiActivity picks the fragment to host from the fragmentClassName extra.
        return Robolectric.buildActivity(ShiJiActivity.class,
                new Intent().putExtra("fragmentClassName", fragment.getName())).setup().get();
    }

    @Test
    public void myMapShowsMyFootprintsByTypeAsCardsAndShares() throws Exception {
        User me = logIn("足迹小明");
        // 8 km east, west and north of where I am
        footprint(me, CANTINGYONGCAN, "东边小馆", LAT, LNG + 0.09, 4, true);
        // This footprint is not open, yet my own map still counts and shows it, giving three
        // markers.
        footprint(me, CANTINGYONGCAN, "西边小馆", LAT, LNG - 0.09, 5, false);
        footprint(me, ZIJIZUO, "北边家宴", LAT + 0.07, LNG, 3, true);
        JSONObject mine = api().listZujiByUserId(userParams(me)).getData();

        ShiJiActivity shiJi = shiJi(MyZuJiMapFragment.class);
        waitFor(() -> markers(shiJi).size() == 3 && "足迹小明".equals(text(shiJi, R.id.tv_nickname2)));
        assertEquals("3", text(shiJi, R.id.tv_zuji_count));
        // My map shows the list's distance as is, with at most one decimal: 16.34 shows as 16.3
        // and 16.0 as 16.
        assertEquals(new DecimalFormat("#.#").format(mine.getDouble("distance")), text(shiJi, R.id.tv_distance));

        tap(shiJi, R.id.btn_filter_on);
        assertEquals(View.VISIBLE, shiJi.findViewById(R.id.rl_filter_on).getVisibility());
        // Each pair is a filter button and the marker count it must leave: two CANTINGYONGCAN, one
        // ZIJIZUO, none of the outdoor type, three for all. The footprint count text must follow
        // the filter as well.
        int[][] filters = {{R.id.btn_cantingyongcan, 2}, {R.id.btn_zijizuo, 1}, {R.id.btn_yewaiyongcan, 0}, {R.id.btn_quanbu, 3}};
        for (int[] filter : filters) {
            tap(shiJi, filter[0]);
            waitFor(() -> markers(shiJi).size() == filter[1] && text(shiJi, R.id.tv_zuji_count).equals("" + filter[1]));
        }
        tap(shiJi, R.id.btn_filter_off);
        assertEquals(View.GONE, shiJi.findViewById(R.id.rl_filter_on).getVisibility());

        // Markers come back in no fixed order, so each one is tapped to its card and the card
        // tapped to open its detail. The URLs are then compared as a set.
        Set<String> opened = new HashSet<>();
        for (View marker : markers(shiJi)) {
            tapToCard(marker);
            Intent detail = tapCardOpens(shiJi, marker);
            assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(R.drawable.title_shikexiangqing, detail.getIntExtra("title_rid", 0));
            opened.add(detail.getStringExtra("url"));
        }
        Set<String> details = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // On my map the detail URL carries my user_id but no is_need_shezhi flag.
            details.add(DETAIL + mine.getJSONArray("list").getJSONObject(i).getString("record_id") + "&user_id=" + me.getUser_id());
        }
        assertEquals(details, opened);
        // only the card tapped last stays; the others are pins again, whose first tap shows the card
        View first = markers(shiJi).get(0);
        assertFalse(icon(first).contains("rate_star_small_on"));
        tapToCard(first);

        ShadowLog.clear();
        tap(shiJi, R.id.iv_share);
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.contains("晒地图喽"));
        Matcher image = Pattern.compile("imagePath=(\\S+)").matcher(shared);
        // Sharing must write the map image to a non-empty file and name it as imagePath in the
        // share message.
        assertTrue(shared, image.find() && new File(image.group(1)).length() > 0);

        tap(shiJi, R.id.iv_change_show_mode);
        assertEquals(MyZuJiTextModeActivity.class.getName(), shadowOf(shiJi).getNextStartedActivity().getComponent().getClassName());
        // The map view is kept before the switch so that its children can be counted after the
        // all-users fragment has replaced this one.
        MapView myMap = shiJi.findViewById(R.id.rl_version_update);
        tap(shiJi, R.id.iv_quanwangditu);
        waitFor(() -> shiJi.getSupportFragmentManager().findFragmentById(R.id.fragment1) instanceof QuanWangZuJiMapFragment);
        assertEquals("my map released", 0, myMap.getChildCount());
        tap(shiJi, R.id.iv_cancel);
        assertTrue(shiJi.isFinishing());

        // without a fix only my user data loads: its distance in metres shows in kilometres too
        unlocated();
        // An empty BDLocation replaces the app's stored fix, so the new screen has no position at
        // all.
        ProfessonFanApplication.getInstance().setCurrentBDLocation(new BDLocation());
        ShiJiActivity unfixed = shiJi(MyZuJiMapFragment.class);
        waitFor(() -> "足迹小明".equals(text(unfixed, R.id.tv_nickname2)));
        assertEquals(new DecimalFormat("#.#").format(mine.getDouble("distance")), text(unfixed, R.id.tv_distance));
    }

    @Test
    public void myMapLoggedOutLoadsNothing() {
        ShiJiActivity shiJi = shiJi(MyZuJiMapFragment.class);
        // With nobody logged in, the location-failure toast is waited for as the sign that the
        // screen has settled, and no markers may follow.
        waitFor(() -> "定位当前位置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(markers(shiJi).isEmpty());
    }

    @Test
    public void eachMainScreenReplacesTheLocationListenerOfTheOneBefore() throws Exception {
        unlocated();
        // Two main screens are built in turn without a fix. Each must show the retry toast exactly
        // once, so the first screen's location listener no longer reports once the second screen
        // exists.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            shiJi(JiFragment.class);
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            // Sleeping and then waiting on a condition that already holds gives any late toast
            // time to post before the count is read.
            Thread.sleep(300); // a second listener's toast would have shown by now
            waitFor(() -> true);
            assertEquals("定位失败,正在重试...", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void allUsersMapShowsRestaurantsFromItsCacheAndOpensTheirFootprints() throws Exception {
        logIn("全网小红");
        User other = signUp("全网小刚");
        // far south, where no other test puts restaurants
        footprint(other, CANTINGYONGCAN, "南山饭庄", -30, 20, 4, true);
        footprint(other, CANTINGYONGCAN, "南海渔家", -30, 35, 5, true);
        // The cache must start empty so that this first visit is the one that fills it from the
        // network.
        assertNull(QuangWangZuJiDao.getInstance().find());

        ShiJiActivity shiJi = shiJi(QuanWangZuJiMapFragment.class);
        waitFor(() -> markerAt(shiJi, -30, 20) != null && markerAt(shiJi, -30, 35) != null);
        String all = api().footprintListQuanWangStringResult(new HttpRequestParamsMap());
        // The cache stores the raw response string, so it equals a fresh fetch of the same list.
        assertEquals(all, QuangWangZuJiDao.getInstance().find());
        JSONObject data = new JSONObject(all).getJSONObject("data");
        // The count and distance come from the totals in that response; the distance uses the same
        // one-decimal format as my map.
        assertEquals(data.getString("total_zuji_meal_record_count"), text(shiJi, R.id.tv_zuji_count));
        assertEquals(new DecimalFormat("#.#").format(data.getDouble("total_zuji_distance")), text(shiJi, R.id.tv_distance));

        View restaurant = markerAt(shiJi, -30, 20);
        tapToCard(restaurant);
        Intent footprints = tapCardOpens(shiJi, restaurant);
        assertEquals(RestaurantZuJiListActivity.class.getName(), footprints.getComponent().getClassName());
        assertEquals("南山饭庄", footprints.getStringExtra("restaurant_name"));
        assertEquals("南山饭庄路1号", footprints.getStringExtra("restaurant_address"));
        assertTrue(footprints.getStringExtra("restaurant_pic").startsWith("Uploads/"));
        assertEquals(restaurantOf(other, "南山饭庄"), footprints.getStringExtra("restaurantId"));
        // Opening another marker's card turns the first card back into a pin, which then needs a
        // tap to show its card again.
        tapToCard(markerAt(shiJi, -30, 35));
        assertFalse(icon(restaurant).contains("rate_star_small_on"));
        tapToCard(restaurant);

        // With a cache, the map shows it and refreshes it; the new restaurant shows from the next visit.
        footprint(other, CANTINGYONGCAN, "南岭小厨", -30, 50, 3, true);
        ShiJiActivity again = shiJi(QuanWangZuJiMapFragment.class);
        waitFor(() -> markerAt(again, -30, 35) != null && QuangWangZuJiDao.getInstance().find().contains("南岭小厨"));
        assertNull(markerAt(again, -30, 50));

        tap(again, R.id.iv_change_show_mode);
        assertEquals(QuanwangRestaurantTextModeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // When logged in, the head button swaps my map into the same activity, and its nickname
        // loading shows that the swap is complete.
        tap(again, R.id.iv_user_head);
        waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.fragment1) instanceof MyZuJiMapFragment
                && ((TextView) again.findViewById(R.id.tv_nickname2)).length() > 0);

        UserUtils.logout();
        ShiJiActivity loggedOut = shiJi(QuanWangZuJiMapFragment.class);
        // When logged out, it opens the mini login instead and names ShiJiActivity as the screen
        // to return to.
        tap(loggedOut, R.id.iv_user_head);
        Intent login = shadowOf(loggedOut).getNextStartedActivity();
        assertEquals(LoginMiniActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ShiJiActivity.class.getName(), login.getStringExtra("loginSuccessToClassName"));
    }

    @Test
    public void othersMapFromARestaurantFootprintShowsTheirOpenFootprintsAndAddsThemAsFriend() throws Exception {
        User other = signUp("他人小刚");
        String east = footprint(other, CANTINGYONGCAN, "东门烤肉", LAT, LNG + 0.09, 4, true);
        String west = footprint(other, CANTINGYONGCAN, "西门火锅", LAT, LNG - 0.09, 5, true);
        String north = footprint(other, ZIJIZUO, "北窗小炒", LAT + 0.07, LNG, 3, true);
        // This footprint is not open: it is counted in the profile total of 4 but shown as no
        // marker, which leaves 3.
        footprint(other, YEWAIJIAOYOU, "南坡野餐", LAT - 0.07, LNG, 2, false);

        Intent restaurant = new Intent().putExtra("restaurantId", restaurantOf(other, "东门烤肉"));
        RestaurantZuJiListActivity list = Robolectric.buildActivity(RestaurantZuJiListActivity.class, restaurant).setup().get();
        ListView rows = list.findViewById(R.id.lv_zuji);
        // The restaurant has only this user's single footprint, so the list has one row, whose
        // head opens the map.
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.iv_head).performClick();
        OthersZujiMapActivity others = Robolectric.buildActivity(OthersZujiMapActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> markers(others).size() == 3 && "他人小刚".equals(text(others, R.id.tv_nickname2)));
        Map<String, Object> params = userParams(other);
        JSONObject info = api().getUserInfo(params).getData();
        assertEquals("4", text(others, R.id.tv_zuji_count));
        // getUserInfo reports the distance in metres, and the map shows kilometres: 8170 metres
        // shows as 8.2.
        assertEquals(new DecimalFormat("#.#").format(info.getDouble("distance") / 1000), text(others, R.id.tv_distance));

        Set<String> opened = new HashSet<>();
        for (View marker : markers(others)) {
            tapToCard(marker);
            Intent detail = tapCardOpens(others, marker);
            // Another user's footprint details use the footprint-detail title and a URL with no
            // user_id, unlike the cards on my map.
            assertEquals(R.drawable.title_zujixiangqing, detail.getIntExtra("title_rid", 0));
            opened.add(detail.getStringExtra("url"));
        }
        assertEquals(Set.of(DETAIL + east, DETAIL + west, DETAIL + north), opened);
        View first = markers(others).get(0);
        assertFalse(icon(first).contains("rate_star_small_on"));
        tapToCard(first);

        tap(others, R.id.btn_filter_on);
        int[][] filters = {{R.id.btn_cantingyongcan, 2}, {R.id.btn_zijizuo, 1}, {R.id.btn_quanbu, 3}};
        for (int[] filter : filters) {
            tap(others, filter[0]);
            waitFor(() -> markers(others).size() == filter[1]);
        }
        // The only footprint of the outdoor type is closed, so that filter leaves no markers and
        // shows the empty-data toast.
        tap(others, R.id.btn_yewaiyongcan);
        waitFor(() -> "暂无餐厅数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(markers(others).isEmpty());

        tap(others, R.id.btn_add_friends);
        // Adding a friend while logged out only asks the user to log in. The same screen is then
        // used after logging in, without rebuilding it.
        waitFor(() -> "您还没登录呢。登录之后即可加他/她为好友".equals(ShadowToast.getTextOfLatestToast()));
        User me = logIn("加友小美");
        int toasts = ShadowToast.shownToastCount();
        tap(others, R.id.btn_add_friends);
        waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300); // a second report would have shown its toast by now
        waitFor(() -> true);
        // The add must be reported by one toast only and must hide the button; the backend then
        // lists me among the other user's followers.
        assertEquals("reported once", toasts + 1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, others.findViewById(R.id.btn_add_friends).getVisibility());
        params.put("user_id", other.getUser_id());
        assertTrue(api().beInterestedIn(params).getData().toString().contains(me.getUser_id()));

        tap(others, R.id.iv_change_show_mode);
        Intent text = shadowOf(others).getNextStartedActivity();
        assertEquals(OthersZuJiTextModeActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(other.getUser_id(), text.getStringExtra("user_id"));
        assertEquals("他人小刚", text.getStringExtra("nickname"));
        tap(others, R.id.iv_quanwangditu);
        Intent all = shadowOf(others).getNextStartedActivity();
        assertEquals(ShiJiActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(QuanWangZuJiMapFragment.class.getName(), all.getStringExtra("fragmentClassName"));

        // without their profile, text mode still opens on their footprints
        OthersZujiMapActivity[] noProfile = new OthersZujiMapActivity[1];
        // The screen is built while the getUserInfo call fails, so no nickname is known; text mode
        // must still open, using the user_id from the intent.
        offline("getUserInfo", () -> noProfile[0] = Robolectric.buildActivity(OthersZujiMapActivity.class,
                new Intent().putExtra("user_id", other.getUser_id())).setup().get());
        tap(noProfile[0], R.id.iv_change_show_mode);
        assertEquals(other.getUser_id(), shadowOf(noProfile[0]).getNextStartedActivity().getStringExtra("user_id"));
    }
}
