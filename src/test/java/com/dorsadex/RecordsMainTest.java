/*
 * Drives ShiJiActivity under Robolectric through the main tabs and the meal-records list, using
 * the helpers of AppTest and the backend reached through api(). The first test sets a location fix
 * in the baidu.location system property, which LocationClient reads when its posted callback runs,
 * so the main looper is idled before the stored location is checked; finally clears the property
 * so later tests start without a fix. The second test publishes two records through the API, opens
 * the activity on the records tab and waits for the list. It then checks rows built by the
 * adapter, the intents each click starts, and deletion, which needs a confirm dialog first.
 */
package com.dorsadex;

import static com.dorsadex.model.MealRecordType.YEWAIJIAOYOU;
import static com.dorsadex.model.MealRecordType.ZIJIZUO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.dorsadex.activity.ImageShowActivity;
import com.dorsadex.activity.JiYiBiRestaurantActivity;
import com.dorsadex.activity.LoginMiniActivity;
import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.activity.VideoViewActivity;
import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.eat.EatCircleActivity;
import com.dorsadex.fragment.JiFragment;
import com.dorsadex.fragment.MyZuJiMapFragment;
import com.dorsadex.fragment.ShiKeFragment;
import com.dorsadex.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen with its tabs, and the meal-records list (ShiKeFragment). */
public class RecordsMainTest extends AppTest {

    @Test
    public void mainScreenShowsEachTabTakesTheLocationAndGuardsTheRecordButtons() throws Exception {
        // Parsed as latitude,longitude,address with a split into at most three parts; it must be
        // set before the activity is built, because the fix is read when the posted location
        // callback runs.
        System.setProperty("baidu.location", "39.9,116.4,北京市东城区");
        try {
            ShiJiActivity main = Robolectric.buildActivity(ShiJiActivity.class).setup().get();
            // Runs the fix LocationClient posted to the main looper and any pending fragment
            // commit; without it the location assertions below would run before the callback.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(main) instanceof ShiKeFragment);
            BDLocation here = ProfessonFanApplication.getInstance().getCurrentBDLocation();
            assertEquals(39.9, here.getLatitude(), 1e-9);
            assertEquals(116.4, here.getLongitude(), 1e-9);
            assertEquals("北京市东城区", here.getAddrStr());

            // logged out, a record button opens the compact login
            main.findViewById(R.id.ib_jiyibi).performClick();
            // Switching tabs is a fragment transaction, so the looper is idled before the shown
            // fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(main) instanceof JiFragment);
            main.findViewById(R.id.btn_zijizuo).performClick();
            // getNextStartedActivity removes the intent it returns, so each later call sees only
            // activities started after this one.
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginMiniActivity.class.getName(), login.getComponent().getClassName());
            // The activity for this record type is passed by class name in the extra rather than
            // started directly.
            assertEquals("com.dorsadex.activity.JiYiBiZijiActivity", login.getStringExtra("loginSuccessToClassName"));
            assertEquals(View.GONE, main.findViewById(R.id.rl_ji).getVisibility());

            // The same activity instance is reused: once a user is logged in, the next record
            // button starts its activity instead of the login.
            logIn("主屏用户");
            main.findViewById(R.id.btn_cantingyongcan).performClick();
            assertEquals(JiYiBiRestaurantActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            main.findViewById(R.id.ib_zuji).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(main) instanceof MyZuJiMapFragment);
            // The circle tab starts an activity instead of swapping a fragment, and that start is
            // recorded at once, so no looper idle is needed.
            main.findViewById(R.id.ib_shiyouquan).performClick();
            assertEquals(EatCircleActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            // fragmentClassName chooses the first tab
            Intent toMap = new Intent().putExtra("fragmentClassName", MyZuJiMapFragment.class.getName());
            // A second activity built with the extra shows the map as its first tab without any
            // click.
            ShiJiActivity onMap = Robolectric.buildActivity(ShiJiActivity.class, toMap).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(onMap) instanceof MyZuJiMapFragment);
        } finally {
            // Cleared even when an assertion fails, so a later LocationClient.start reports the
            // no-fix location of 0,0.
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void recordsListShowsRowsDeletesAfterConfirmingAndOpensDetailAndViewers() throws Exception {
        User user = logIn("食刻用户");
        String rou = picture();
        // The media arguments are key/value pairs; here pic_url maps to an array holding one
        // picture path.
        publish(user, ZIJIZUO.id, "自己做的红烧肉", true, true, "pic_url", new String[] {rou});
        // Footprint and sync are false for this record, which its row shows below as invisible
        // zuji and shiyouquan icons.
        publish(user, YEWAIJIAOYOU.id, "山里野餐", false, false, "video_url", "Uploads/video/ye.mp4", "thumbnail_url", picture());

        Intent intent = new Intent().putExtra("fragmentClassName", ShiKeFragment.class.getName());
        ShiJiActivity main = Robolectric.buildActivity(ShiJiActivity.class, intent).setup().get();
        ListView lv = (ListView) main.findViewById(R.id.lv);
        // The list loads asynchronously, so the test polls until the adapter holds both records.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

        // newest first: the outdoor video record, then the home-cooked picture record
        JSONArray served = api().getShiKeList(userParams(user)).getData().getJSONArray("list");
        View video = adapterRow(lv, 0), picture = adapterRow(lv, 1);
        assertEquals(R.drawable.icon_left_yewai, drawableRes(video.findViewById(R.id.iv_left_meal_record)));
        assertEquals(R.drawable.icon_left_zijizuo, drawableRes(picture.findViewById(R.id.iv_left_meal_record)));
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_video_flag).getVisibility());
        // INVISIBLE rather than GONE: the icons keep their space in the row while hidden.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.iv_zuji).getVisibility());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.iv_shiyouquan).getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_zuji).getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_shiyouquan).getVisibility());
        assertEquals("自己做的红烧肉", text(picture, R.id.tv_content));
        // create_time is in seconds, hence the factor 1000; a create_time of 60 becomes 60000 ms,
        // and it is formatted in the default time zone.
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(served.getJSONObject(1).getLong("create_time") * 1000));
        assertEquals(created, text(picture, R.id.tv_meal_time));

        // the uploaded picture comes from the backend into the row
        ImageView pic = picture.findViewById(R.id.iv_pic);
        // getCreatedFromResId gives -1 for a drawable not made from a resource, so this waits
        // until the downloaded bitmap has replaced any resource placeholder.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && shadowOf(pic.getDrawable()).getCreatedFromResId() == -1);
        // Relative paths stored in a record are joined to the backend root with one slash.
        String base = System.getProperty("fan.api.url") + "/";
        pic.performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(base + rou, image.getStringExtra("image_url"));
        // Building the viewer with the captured intent checks that it starts without throwing.
        Robolectric.buildActivity(ImageShowActivity.class, image).setup();

        // In the video row the same picture view opens the player, not the image viewer.
        video.findViewById(R.id.iv_pic).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(base + "Uploads/video/ye.mp4", player.getStringExtra("video_url"));
        Robolectric.buildActivity(VideoViewActivity.class, player).setup();

        picture.findViewById(R.id.tv_to_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        String recordId = served.getJSONObject(1).getString("record_id");
        // The detail page URL carries the record and user ids from the server's list and the
        // logged-in user.
        String url = "http://shike.example/wap/shike_details.html?record_id=" + recordId
                + "&user_id=" + user.getUser_id() + "&is_need_shezhi=1";
        assertEquals(url, detail.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, detail).setup().get();
        // The web view must load exactly the URL that was passed in the intent.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // delete asks first; cancelling keeps the record
        video.findViewById(R.id.tv_delete).performClick();
        // The latest dialog is the one the delete click just opened.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After cancelling, a second delete click opens a new dialog, and this time it is
        // confirmed.
        video.findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion goes through the backend and refreshes the list asynchronously, so the test
        // polls for one row.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // A fresh row is built from the adapter, because the earlier row views belong to the old
        // data.
        assertEquals("自己做的红烧肉", text(adapterRow(lv, 0), R.id.tv_content));
        // The server must agree: only the picture record, with the same id, is left.
        JSONArray left = api().getShiKeList(userParams(user)).getData().getJSONArray("list");
        assertEquals(1, left.length());
        assertEquals(recordId, left.getJSONObject(0).getString("record_id"));
    }

    /**
     * The tab content is whichever fragment currently sits in the fragment1 container.
     */
    private static Fragment shown(ShiJiActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment1);
    }

    /**
     * Publishes one record for the user through the API and fails the test unless the answer code
     * is 10020.
     */
    private static void publish(User user, int type, String remark, boolean footprint, boolean sync, Object... media) {
        Map<String, Object> p = userParams(user);
        p.put("record_type", type);
        p.put("remark", remark);
        p.put("is_footprint", footprint);
        p.put("is_open", true);
        p.put("is_sync_circle_of_friends", sync);
        // Media is read as key/value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException, and a non-String key would throw ClassCastException.
        for (int i = 0; i < media.length; i += 2) {
            p.put((String) media[i], media[i + 1]);
        }
        assertEquals("10020", api().publishMealRecord(p).getCode());
    }

    /** A new view of that row, made by the list's adapter (not the one on screen). */
    private static View adapterRow(ListView lv, int position) {
        ListAdapter adapter = lv.getAdapter();
        // A null convertView makes the adapter inflate a new row instead of reusing one.
        return adapter.getView(position, null, lv);
    }
}
