/*
 * Drives the footprint text-mode screens under Robolectric against the backend: my own list, its
 * empty state, another user's list, the all-users restaurant list and one restaurant's footprints.
 * Each test first creates its data through the shared helpers (log in or sign up, post
 * footprints), then builds the activity and waits for the asynchronous load to fill the ListView.
 * It then checks row contents, the intents that rows and buttons start, and paging. The first page
 * holds four rows, so five footprints are enough to need a second page, which is asked for by
 * flinging the list to its end.
 */
package com.dorsadex;

import static com.dorsadex.model.MealRecordType.CANTINGYONGCAN;
import static com.dorsadex.model.MealRecordType.ZIJIZUO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorsadex.activity.MyZuJiTextModeActivity;
import com.dorsadex.activity.OthersZuJiTextModeActivity;
import com.dorsadex.activity.OthersZujiMapActivity;
import com.dorsadex.activity.QuanwangRestaurantTextModeActivity;
import com.dorsadex.activity.RestaurantZuJiListActivity;
import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.activity.VideoViewActivity;
import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.activity.ZuJiSheZhiActivity;
import com.dorsadex.adapter.RestaurantAdapter;
import com.dorsadex.adapter.ZujiAdapter;
import com.dorsadex.fragment.MyZuJiMapFragment;
import com.dorsadex.fragment.QuanWangZuJiMapFragment;
import com.dorsadex.model.ShiJiRestaurant;
import com.dorsadex.model.User;
import com.dorsadex.model.ZuJi;
import com.dorsadex.network.HttpRequestParamsMap;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The footprint text lists and a restaurant's footprints. */
public class FootprintListTest extends FootprintTest {

    /**
     * The second page of four rows fails without a network; the next flick asks for it again and
     * brings the fifth row, the one after that finds no more.
     */
    private static void pagesToTheFifthAfterAFailedPage(ListView rows) throws Exception {
        // The flick runs while the listZujiByUserId call fails. The count staying at 4 shows that
        // a failed page adds nothing, and the next flick bringing the fifth row shows that the
        // failure did not mark the list as ended.
        offline("listZujiByUserId", () -> flick(rows));
        assertEquals(4, rows.getAdapter().getCount());
        flick(rows);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        flick(rows);
        // The end-of-list toast is the only sign that the third request found nothing, so the
        // count is checked after it appears.
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, rows.getAdapter().getCount());
    }

    /** The user flicks the list to its end and it comes to rest. */
    static void flick(ListView list) {
        // At 20000 px/s, a list of a few rows is carried to its last item, which triggers the
        // next-page load.
        list.fling(20000);
        // The main looper is paused under Robolectric; advancing it three seconds runs the fling's
        // scheduled frames so the scroll settles and its load request is issued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void myTextListPagesMyFootprintsSharesThemAndKeepsTheirVisibility() throws Exception {
        User me = logIn("图文小明");
        String newest = null;
        for (int i = 0; i < 5; i++) {
            // Ratings 1 to 5 follow i, so the newest footprint (i = 4) carries rating 5 and the
            // name ending in 4; newest keeps its record id for the URL checks.
            newest = footprint(me, CANTINGYONGCAN, "图文小馆" + i, 35 + i, 108, i + 1, true);
        }
        MyZuJiTextModeActivity list = Robolectric.buildActivity(MyZuJiTextModeActivity.class).setup().get();
        assertEquals("图文小明的足迹", text(list, R.id.iv_title_bar_center));
        ListView rows = list.findViewById(R.id.lv);
        // Rows are read with getChildAt, which needs the list laid out, so the wait also requires
        // at least one child view besides the adapter count.
        waitFor(() -> rows.getAdapter().getCount() == 4 && rows.getChildCount() > 0);

        View row = rows.getChildAt(0);
        assertEquals("图文小馆4", text(row, R.id.tv_subject));
        // The address is the one the footprint helper builds from the name plus 路1号, and the
        // single picture gives a page total of 1.
        assertEquals("图文小馆4路1号", text(row, R.id.tv_address));
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratingBar_delicious)).getRating(), 0);
        assertEquals("1", text(row, R.id.tv_pic_total_page));
        // a row that showed pictures, bound again to a footprint without any, shows none
        ZujiAdapter adapter = new ZujiAdapter(list.getLayoutInflater(), list, true);
        adapter.addAll(List.of((ZuJi) rows.getAdapter().getItem(0), new Gson().fromJson("{\"delicious_rating\":\"3\"}", ZuJi.class)));
        View bare = adapter.getView(1, adapter.getView(0, null, rows), rows);
        assertEquals("", text(bare, R.id.tv_pic_total_page));
        assertNull(((ViewPager) bare.findViewById(R.id.vp_zuji_pic)).getAdapter());

        // Clearing the log makes entry 0 the message from this click.
        ShadowLog.clear();
        row.findViewById(R.id.tv_share).performClick();
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        // The trailing space after the record id keeps the check from passing on a longer id that
        // merely starts with it.
        assertTrue(shared, shared.contains("title=我在去图文小馆4的路上，谁都别拦我！") && shared.contains("url=" + DETAIL + newest + " "));

        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // My own list appends my user_id and is_need_shezhi=1 to the detail URL; another user's
        // list appends only is_need_shezhi=0.
        assertEquals(DETAIL + newest + "&user_id=" + me.getUser_id() + "&is_need_shezhi=1", detail.getStringExtra("url"));

        row.findViewById(R.id.iv_shezhi).performClick();
        Intent visibility = shadowOf(list).getNextStartedActivity();
        assertEquals(newest, visibility.getStringExtra("record_id"));
        assertTrue(visibility.getBooleanExtra("is_open", false));
        // The settings screen is built from the very intent the list started, so it sees the
        // record_id and is_open extras checked above.
        ZuJiSheZhiActivity sheZhi = Robolectric.buildActivity(ZuJiSheZhiActivity.class, visibility).setup().get();
        // Picking iv_jinziji and confirming must succeed, finish the screen and leave the newest
        // footprint closed on the backend, which is read back directly rather than through the
        // list.
        sheZhi.findViewById(R.id.iv_jinziji).performClick();
        sheZhi.findViewById(R.id.iv_top_right).performClick();
        waitFor(() -> "设置足迹权限成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheZhi.isFinishing());
        JSONArray mine = api().listZujiByUserId(userParams(me)).getData().getJSONArray("list");
        assertEquals(newest, mine.getJSONObject(0).getString("record_id"));
        assertFalse(mine.getJSONObject(0).getBoolean("is_open"));

        // Paging still works after the visibility change, and a closed footprint of my own stays
        // in my list, since the count still reaches five.
        pagesToTheFifthAfterAFailedPage(rows);

        list.findViewById(R.id.iv_change_show_mode).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(ShiJiActivity.class.getName(), map.getComponent().getClassName());
        // The map mode is a ShiJiActivity told which fragment to host by its class name.
        assertEquals(MyZuJiMapFragment.class.getName(), map.getStringExtra("fragmentClassName"));
    }

    @Test
    public void myTextListWithoutFootprintsOffersTheAllUsersMap() throws Exception {
        logIn("无迹小白");
        MyZuJiTextModeActivity list = Robolectric.buildActivity(MyZuJiTextModeActivity.class).setup().get();
        // With no footprints the list stays empty and the null-data panel is shown; its button
        // leads to the all-users map, not my own.
        waitFor(() -> list.findViewById(R.id.rl_null_data).getVisibility() == View.VISIBLE);
        assertEquals("足迹", text(list, R.id.tv_module_name_null_data));
        list.findViewById(R.id.btn_jiyibi).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(ShiJiActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(QuanWangZuJiMapFragment.class.getName(), map.getStringExtra("fragmentClassName"));
    }

    @Test
    public void othersTextListPagesOnlyTheirOpenFootprints() throws Exception {
        User other = signUp("图文小刚");
        String newest = null;
        for (int i = 0; i < 5; i++) {
            newest = footprint(other, ZIJIZUO, "家常菜" + i, 35 + i, 108, 3, true);
        }
        // The sixth footprint is not open; paging still ends at five rows, so it never reaches
        // another user's list.
        footprint(other, ZIJIZUO, "私房菜", 41, 108, 3, false);
        Intent intent = new Intent().putExtra("user_id", other.getUser_id()).putExtra("nickname", "图文小刚");
        OthersZuJiTextModeActivity list = Robolectric.buildActivity(OthersZuJiTextModeActivity.class, intent).setup().get();
        assertEquals("图文小刚", text(list, R.id.tv_nickname));
        ListView rows = list.findViewById(R.id.lv);
        waitFor(() -> rows.getAdapter().getCount() == 4 && rows.getChildCount() > 0);

        View row = rows.getChildAt(0);
        assertEquals("家常菜4", text(row, R.id.tv_subject));
        // Another user's rows hide the visibility setting.
        assertEquals(View.GONE, row.findViewById(R.id.iv_shezhi).getVisibility());
        row.performClick();
        assertEquals(DETAIL + newest + "&is_need_shezhi=0", shadowOf(list).getNextStartedActivity().getStringExtra("url"));

        pagesToTheFifthAfterAFailedPage(rows);
        list.findViewById(R.id.iv_cancel).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void allUsersRestaurantListPagesAndOpensARestaurantsFootprints() throws Exception {
        User other = signUp("饭店小刚");
        for (int i = 0; i < 5; i++) {
            footprint(other, CANTINGYONGCAN, "列表饭庄" + i, 36 + i, 109, 4, true);
        }
        QuanwangRestaurantTextModeActivity list = Robolectric.buildActivity(QuanwangRestaurantTextModeActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv);
        // Loading is done once the progress dialog has closed and rows are laid out.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && rows.getChildCount() > 0);
        // Other tests also post restaurants, so only the first page size is fixed; the newest
        // restaurant is the one posted last here.
        assertEquals(4, rows.getAdapter().getCount());

        // the newest restaurant comes first
        View row = rows.getChildAt(0);
        assertEquals("列表饭庄4", text(row, R.id.tv_restaurant_name));
        assertEquals("列表饭庄4路1号", text(row, R.id.tv_restaurant_address));
        assertEquals("饭店小刚", text(row, R.id.tv_create_user_nickname));
        // Each restaurant here has a single footprint from one poster.
        assertEquals("1", text(row, R.id.tv_zuji_count));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rb_delicious)).getRating(), 0);
        // a row that showed a picture, bound again to a restaurant without one, shows the no-picture image
        RestaurantAdapter adapter = new RestaurantAdapter(list.getLayoutInflater(), list);
        adapter.addAll(List.of((ShiJiRestaurant) rows.getAdapter().getItem(0),
                new Gson().fromJson("{\"delicious_rating_avg\":\"3.0\"}", ShiJiRestaurant.class)));
        View recycled = adapter.getView(0, null, rows);
        ImageView picture = recycled.findViewById(R.id.iv_restaurant_pic);
        // The picture loads asynchronously, so the check first waits until the recycled view shows
        // something other than the no-picture drawable. Only then does rebinding it to a
        // restaurant without a picture prove that the drawable is reset.
        waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.pictures_no);
        adapter.getView(1, recycled, rows);
        assertEquals(R.drawable.pictures_no, shadowOf(picture.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.rl_to_zuji).performClick();
        Intent footprints = shadowOf(list).getNextStartedActivity();
        assertEquals(RestaurantZuJiListActivity.class.getName(), footprints.getComponent().getClassName());
        assertEquals(restaurantOf(other, "列表饭庄4"), footprints.getStringExtra("restaurantId"));
        assertEquals("列表饭庄4", footprints.getStringExtra("restaurant_name"));
        // The average rating is passed on as the string "4.0", the form it has in the restaurant's
        // JSON.
        assertEquals("4.0", footprints.getStringExtra("delicious_rating"));

        // Restaurants from every test share this list, so the number of pages is unknown. The loop
        // flicks until the end-of-list toast appears, with 100 tries as a bound, and then checks
        // only that more than the first page arrived.
        for (int i = 0; i < 100 && !"没有更多了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            flick(rows);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertTrue(rows.getAdapter().getCount() >= 5);

        list.findViewById(R.id.iv_change_show_mode).performClick();
        assertEquals(QuanWangZuJiMapFragment.class.getName(),
                shadowOf(list).getNextStartedActivity().getStringExtra("fragmentClassName"));
    }

    @Test
    public void restaurantFootprintsShowTheirPicturesClassesTagsVideoAndPosterMap() throws Exception {
        User poster = signUp("海鲜阿强");
        footprint(poster, CANTINGYONGCAN, "海鲜酒楼", 30, 120, 4, true);
        File clip = File.createTempFile("meal", ".mp4");
        // The file only needs some content and an .mp4 name for the upload; its video_url is then
        // attached to a second visit published directly through the API.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String video = api().jiYiBiUploadVideo(clip.getAbsolutePath()).getData().getString("video_url");
        Map<String, Object> again = new HttpRequestParamsMap();
        again.put("user_id", poster.getUser_id());
        again.put("record_type", CANTINGYONGCAN.id);
        again.put("name", "海鲜酒楼");
        again.put("remark", "再来一次");
        again.put("delicious_rating", 5);
        again.put("latitude", 30);
        again.put("longitude", 120);
        again.put("is_footprint", true);
        again.put("is_open", true);
        again.put("video_url", video);
        // This second visit at the same restaurant has rating 5 and a remark but no pictures,
        // classes or tags, so it shows the placeholders in the row checked below.
        api().publishMealRecord(again);

        Intent intent = new Intent().putExtra("restaurantId", restaurantOf(poster, "海鲜酒楼"))
                .putExtra("restaurant_name", "海鲜酒楼").putExtra("restaurant_address", "海鲜酒楼路1号")
                .putExtra("restaurant_pic", picture()).putExtra("distance", "1.5").putExtra("delicious_rating", "4.5");
        RestaurantZuJiListActivity list = Robolectric.buildActivity(RestaurantZuJiListActivity.class, intent).setup().get();
        assertEquals("海鲜酒楼", text(list, R.id.iv_title_bar_center));
        assertEquals("海鲜酒楼路1号", text(list, R.id.tv_restaurant_address));
        // The header shows the intent extras as given: distance 1.5 becomes 距我1.5公里 and the rating
        // string 4.5 sets the bar to 4.5.
        assertEquals("距我1.5公里", text(list, R.id.tv_distance));
        assertEquals(4.5f, ((RatingBar) list.findViewById(R.id.ratingBar_delicious)).getRating(), 0);
        ListView rows = list.findViewById(R.id.lv_zuji);
        waitFor(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() > 0);

        // the newest visit: a video, no classes and no tags
        View row = rows.getChildAt(0);
        assertEquals("再来一次", text(row, R.id.tv_remark));
        assertEquals("暂无", text(row, R.id.tv_class));
        assertEquals("暂无标签", text(row, R.id.tv_tag1));
        assertEquals(View.GONE, row.findViewById(R.id.tv_tag2).getVisibility());
        row.findViewById(R.id.ll_video).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        // The row's relative video URL is joined to the API base URL from the fan.api.url property
        // with a slash.
        assertEquals(System.getProperty("fan.api.url") + "/" + video, play.getStringExtra("video_url"));

        // getChildAt indexes visible children, so the list is scrolled until the second visit is
        // first on screen and can be read as child 0.
        rows.setSelection(1);
        waitFor(() -> rows.getFirstVisiblePosition() == 1);
        row = rows.getChildAt(0);
        assertEquals("海鲜阿强", text(row, R.id.tv_nickname));
        assertEquals("海鲜酒楼真好吃", text(row, R.id.tv_remark));
        // The creation time is shown as date, weekday and time of day.
        assertTrue(text(row, R.id.tv_createtime).matches("\\d{4}-\\d{2}-\\d{2} 星期. \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar_delicious)).getRating(), 0);
        // Amount, classes and tags are the values the footprint helper posted with the first
        // visit; classes are joined with a slash and each tag fills its own view.
        assertEquals("88", text(row, R.id.tv_amount));
        assertEquals("1", text(row, R.id.tv_pic_total_page));
        assertEquals("川菜/粤菜", text(row, R.id.tv_class));
        assertEquals("环境好", text(row, R.id.tv_tag1));
        assertEquals("服务热情", text(row, R.id.tv_tag2));
        assertEquals(View.GONE, row.findViewById(R.id.ll_video).getVisibility());
        // Tapping the poster's head opens their map by user_id.
        row.findViewById(R.id.iv_head).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(OthersZujiMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(poster.getUser_id(), map.getStringExtra("user_id"));
    }
}
