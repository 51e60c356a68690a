/*
 * Drives the food circle screen end to end: records are published through the network API as
 * different users, EatCircleActivity is opened through the tab of ShiJiActivity, and the test
 * checks the rows, paging on release, expanding a post, the picture browser, the video link and
 * closing. publish and openCircle are shared by the first two tests, which also rely on the
 * logged-in user set by logIn. A third test runs TimeUtils.formatTimeFromSecond on two threads at
 * once and checks each result against a fresh SimpleDateFormat.
 */
package com.dorsadex;

import static com.dorsadex.model.MealRecordType.CANTINGYONGCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.activity.VideoViewActivity;
import com.dorsadex.eat.EatCircleActivity;
import com.dorsadex.eat.ImageBrowseActivity;
import com.dorsadex.model.User;
import com.peldanex.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The food circle (EatCircleActivity), opened from the ib_shiyouquan tab of ShiJiActivity. */
public class FriendsCircleTest extends AppTest {

    /** Publishes a record as the record forms do; pics and video are server paths. */
    private static void publish(User user, String remark, boolean sync, String video, String... pics) throws Exception {
        // Each field mirrors what a record form sends; the circle rows later read amount,
        // class_id, tag_id, delicious_rating and pic_url back, so changing a value here changes
        // what the first test must assert.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getUser_id());
        params.put("record_type", CANTINGYONGCAN.id);
        params.put("amount", "88");
        params.put("remark", remark);
        params.put("delicious_rating", 4.0f);
        params.put("longitude", 116.4);
        params.put("latitude", 39.9);
        params.put("address", "北京");
        params.put("is_footprint", true);
        params.put("is_open", true);
        params.put("is_sync_circle_of_friends", sync);
        params.put("name", "老地方" + remark);
        params.put("total_people", 2);
        params.put("meal_time", System.currentTimeMillis() / 1000L);
        params.put("meal_time_type", 2);
        // A video record takes its thumbnail from the first picture, so a call with a video and no
        // pictures would throw ArrayIndexOutOfBoundsException on pics[0].
        if (video != null) {
            params.put("video_url", video);
            params.put("thumbnail_url", pics[0]);
        }
        // pics may be empty, as for the unsynced and the stranger's records, and the empty array
        // is still sent.
        params.put("pic_url", pics);
        params.put("class_id", new Object[] {1, 7});
        params.put("tag_id", new Object[] {1, 2, 3, 4, 5});
        // Any reply code other than 10020 fails the test here, before a screen is opened.
        assertEquals("10020", api().publishMealRecord(params).getCode());
    }

    /**
     * Clicks the tab instead of building EatCircleActivity directly, so the intent that the tab
     * starts, with any extras it carries, is the one the circle is built from.
     */
    private static EatCircleActivity openCircle() {
        ShiJiActivity shiJi = Robolectric.buildActivity(ShiJiActivity.class).setup().get();
        shiJi.findViewById(R.id.ib_shiyouquan).performClick();
        Intent intent = shadowOf(shiJi).getNextStartedActivity();
        assertEquals(EatCircleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EatCircleActivity.class, intent).setup().get();
    }

    @Test
    public void circleShowsSharedPostsPagesAndOpensPicturesAndVideo() throws Exception {
        User me = logIn("圈主");
        User friend = signUp("圈友");
        User stranger = signUp("路人");
        addFriend(friend, me);
        String second = picture();
        publish(friend, "朋友的视频餐", true, "Uploads/video/v1.mp4", picture(), second, picture(), picture());
        for (int i = 1; i <= 10; i++) {
            publish(me, "我的第" + i + "餐", true, null, "Uploads/img/m" + i + ".jpg");
        }
        publish(me, "不同步的一餐", false, null);
        publish(stranger, "路人的一餐", true, null);

        // The friend's record was published first and mine afterwards, so newest-first order puts
        // the ten records of mine ahead of the friend's.
        EatCircleActivity circle = openCircle();
        ListView list = circle.findViewById(R.id.shiyouquan_list);
        TextView footer = circle.findViewById(R.id.hasmoreTextView);
        // The adapter holds 11 entries after the first load and 12 once the next page is in, which
        // is what tells the test that the page has arrived.
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("加载更多", footer.getText().toString());
        assertTrue(text(row(list, 0), R.id.eat_circle_item_content).contains("我的第10餐"));
        // a post without a video offers no video link
        assertFalse(text(row(list, 0), R.id.eat_circle_item_content).contains("观看美食视频"));

        // the user scrolls to the footer and lets go: the last page loads
        row(list, 10);
        // All three events share downTime t, so the list reads them as one gesture: a press at
        // y=300, a drag 100 pixels up over 500 ms, and a release at y=200.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 200, 0));
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("没有更多的内容了.", footer.getText().toString());
        // After paging, row i holds record 10 - i: row 0 is 我的第10餐 and row 9 is 我的第1餐.
        for (int i = 0; i < 10; i++) {
            String shown = text(row(list, i), R.id.eat_circle_item_content);
            assertTrue(shown, shown.contains("我的第" + (10 - i) + "餐"));
        }

        // The friend's post comes last, and its fields follow from publish: amount "88" shows with
        // a ￥ prefix, class_id {1, 7} as 川菜/火锅, five tag ids make tag 4 visible, a rating of 4.0
        // lights star 4 but not star 5, and four pictures show pic4 but hide pic7.
        View post = row(list, 10);
        assertEquals("圈友", text(post, R.id.eat_circle_item_name));
        assertEquals("￥88", text(post, R.id.eat_circle_money));
        assertEquals("川菜/火锅", text(post, R.id.eat_circle_type));
        assertEquals("服务热情", text(post, R.id.eat_circle_tag_2));
        assertEquals(View.VISIBLE, post.findViewById(R.id.eat_circle_tag_4).getVisibility());
        assertEquals(R.drawable.em_xx_pressed, shadowOf(((ImageView) post.findViewById(R.id.eat_circle_source_4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.em_xx_normal, shadowOf(((ImageView) post.findViewById(R.id.eat_circle_source_5)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, post.findViewById(R.id.eat_circle_item_pic4).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.eat_circle_item_pic7).getVisibility());

        // expand, then collapse
        View more = post.findViewById(R.id.eat_circle_more_layout);
        // The extra section starts hidden, and each click on hideall flips it, so two clicks bring
        // it back to GONE.
        assertEquals(View.GONE, more.getVisibility());
        post.findViewById(R.id.hideall).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        post.findViewById(R.id.hideall).performClick();
        assertEquals(View.GONE, more.getVisibility());

        // the second picture opens the browser at that picture
        post.findViewById(R.id.eat_circle_item_pic2).performClick();
        Intent browse = shadowOf(circle).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // Picture URLs are the server paths that publish sent, prefixed with the fan.api.url
        // property and a slash; index 1 of picUrls is the second picture.
        String base = System.getProperty("fan.api.url") + "/";
        assertEquals(base + second, browse.getStringArrayExtra("picUrls")[1]);
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
        // The indicator counts from one, so the second of four pictures shows as 2/4.
        assertEquals("2/4", ((TextView) browser.findViewById(R.id.indicator)).getText().toString());

        TextView content = post.findViewById(R.id.eat_circle_item_content);
        String shown = content.getText().toString();
        // Only the friend's post has a video, and its text ends with the [sptb] marker followed by
        // the link text.
        assertTrue(shown.endsWith("[sptb]观看美食视频"));
        // a touch on the video icon opens the video
        Layout layout = content.getLayout();
        int icon = shown.indexOf("[sptb]");
        int line = layout.getLineForOffset(icon);
        float x = (layout.getPrimaryHorizontal(icon) + layout.getPrimaryHorizontal(icon + "[sptb]".length())) / 2;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is enough, since the next started activity is read straight after
        // it.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Intent video = shadowOf(circle).getNextStartedActivity();
        assertNotNull(video);
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "Uploads/video/v1.mp4", video.getStringExtra("video_url"));
        // Building VideoViewActivity from the captured intent checks that the screen sets up with
        // that video_url.
        Robolectric.buildActivity(VideoViewActivity.class, video).setup();

        circle.findViewById(R.id.iv_cancel).performClick();
        assertTrue(circle.isFinishing());
    }

    @Test
    public void emptyCircleShowsTheEmptyView() throws Exception {
        // A new user with no records and no friends has nothing to show, so the empty view is
        // expected in place of the list.
        logIn("独食");
        EatCircleActivity circle = openCircle();
        View empty = circle.findViewById(R.id.rl_null_data);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, circle.findViewById(R.id.shiyouquan_list).getVisibility());
        assertEquals("食友圈", ((TextView) circle.findViewById(R.id.tv_module_name_null_data)).getText().toString());
    }

    /** The send time's shared formatter gives each of two threads formatting at once its own time. */
    @Test
    public void sendTimesStayRightWhenTwoThreadsFormatAtOnce() throws Exception {
        // Each thread formats one fixed second value, 0 or 1700000000, 20000 times, so the two
        // threads overlap many times on the shared formatter.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<Boolean>> allRight = new ArrayList<>();
        for (long seconds : new long[] {0L, 1700000000L}) {
            // The expected text comes from a new SimpleDateFormat in the default time zone, built
            // once per value on the test thread.
            String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
            allRight.add(pool.submit(() -> {
                for (int k = 0; k < 20000; k++) {
                    // The first mismatch returns false at once; a thread that never sees one
                    // returns true after its 20000 calls.
                    if (!expected.equals(TimeUtils.formatTimeFromSecond(seconds))) {
                        return false;
                    }
                }
                return true;
            }));
        }
        for (Future<Boolean> right : allRight) {
            // get blocks until that thread ends and rethrows any exception it hit, wrapped in an
            // ExecutionException.
            assertTrue(right.get());
        }
        pool.shutdown();
    }
}
