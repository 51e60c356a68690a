/*
 * Drives the three meal-record forms end to end in Robolectric: each form's pictures, video, place
 * and meal info are filled through the real picker and info activities, then it publishes to the
 * server the test talks to through api(). Media stands in the device's media store, so the album,
 * camera and video steps read files this test writes into the cache dir. The drafts kept by
 * MealRecordDao tie the steps together: a form saves as it is edited, restores on reopening, drops
 * the draft once publishing succeeds and keeps it when the server refuses. openPicker checks each
 * time how many pictures and videos the form still allows, out of nine items and one video in all.
 */
package com.dorsadex;

import static com.dorsadex.model.MealRecordType.CANTINGYONGCAN;
import static com.dorsadex.model.MealRecordType.YEWAIJIAOYOU;
import static com.dorsadex.model.MealRecordType.ZIJIZUO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dorsadex.activity.JiYiBiMealInfoActivity;
import com.dorsadex.activity.JiYiBiRestaurantActivity;
import com.dorsadex.activity.JiYiBiYeWaiActivity;
import com.dorsadex.activity.JiYiBiZijiActivity;
import com.dorsadex.activity.SelectLocationActivity;
import com.dorsadex.activity.SelectPicVideoActivity;
import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.db.dao.MealRecordDao;
import com.dorsadex.fragment.ShiKeFragment;
import com.dorsadex.model.MealRecordPO;
import com.dorsadex.model.User;
import com.dorsadex.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Recording a meal in the restaurant, home-cooked and outdoor forms. */
public class RecordsFormTest extends AppTest {

    /** The device's media store as SelectPicVideoActivity queries it: the album's pictures, the picked video. */
    public static class Media extends DeviceProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test can only
         * feed it through class state; it is cleared before each fill since it outlives a single
         * test.
         */
        static final List<String> pictures = new ArrayList<>();
        /**
         * Must be set before any query on a video uri, since List.of rejects a null element.
         */
        static String video;

        /**
         * Answers every query with one row per path; MatrixCursor.addRow requires the row length
         * to match the column count, so this serves only queries that project a single column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : uri.getPath().contains("video") ? List.of(video) : pictures) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        /** MediaStore.scanFile, which an intent with a file:// EXTRA_OUTPUT goes through: the file keeps its own uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void restaurantMealIsDraftedWithMediaPlaceAndInfoThenPublished() throws Exception {
        // The returned user is needed at the end to list the published records from the server.
        User user = logIn("餐厅食客");
        BDLocation here = new BDLocation();
        here.setLatitude(31.2);
        here.setLongitude(121.4);
        // These coordinates are what the published record must carry, checked to 1e-9 at the end.
        ProfessonFanApplication.getInstance().setCurrentBDLocation(here);
        // Registers Media under the media store authority, so the picker's album and video queries
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.pictures.clear();
        for (String name : new String[] {"a1.jpg", "a2.jpg", "a3.jpg"}) {
            Media.pictures.add(jpeg("album/" + name));
        }

        JiYiBiRestaurantActivity form = Robolectric.buildActivity(JiYiBiRestaurantActivity.class).setup().get();
        // The counter shows characters typed over the 150 limit: six characters give "6/150".
        edit(form, R.id.et_remark, "红烧肉很好吃");
        assertEquals("6/150", text(form, R.id.tv_remark_text_num));
        edit(form, R.id.et_restaurant_name, "老地方");

        // two pictures from the album grid
        SelectPicVideoActivity picker = openPicker(form, 9, 1);
        picker.findViewById(R.id.btn_pick_photo).performClick();
        GridView album = (GridView) picker.findViewById(R.id.id_gridView);
        assertEquals(3, album.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Building a fresh cell with a null convertView and clicking its image selects album
            // positions 0 and 1.
            album.getAdapter().getView(i, null, album).findViewById(R.id.id_item_image).performClick();
        }
        picker.findViewById(R.id.iv_top_right).performClick();
        returnTo(form, picker);
        waitFor(() -> grid(form).getCount() == 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.gv_image).getVisibility());

        // a photo from the camera
        picker = openPicker(form, 7, 1);
        picker.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picker only names the output file; the test plays the camera by writing a real JPEG
        // at that path before returning RESULT_OK with no data, as a camera does when given
        // EXTRA_OUTPUT.
        Files.copy(new File(jpeg("photo.jpg")).toPath(), new File(photo.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        returnTo(form, picker);
        waitFor(() -> grid(form).getCount() == 3);

        // a video, with a thumbnail from its first frame
        Media.video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        // Eight bytes are enough for a file to exist at the path; the thumbnail comes from the
        // frame registered for that path on the next line, at time 1, a 32x24 bitmap.
        Files.write(new File(Media.video).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addFrame(Media.video, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        // Three pictures leave 9 - 3 = 6, and the video slot is still free.
        picker = openPicker(form, 6, 1);
        picker.findViewById(R.id.btn_select_video).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        returnTo(form, picker);
        waitForToast("上传成功O(∩_∩)O");
        // The thumbnail url is kept in a static field of the activity, which the published record
        // is later compared with.
        waitFor(() -> JiYiBiRestaurantActivity.videoThumbnailUrl != null);
        assertEquals(4, grid(form).getCount());
        // Three pictures plus the video take four of the nine slots, leaving 9 - 4 = 5 pictures
        // and no second video; the picker is opened only to check these limits.
        openPicker(form, 5, 0);

        // the place
        form.findViewById(R.id.rl_select_location).performClick();
        Intent toPlace = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectLocationActivity place = Robolectric.buildActivity(SelectLocationActivity.class, toPlace).setup().get();
        edit(place, R.id.actv_address, "上海市徐汇区");
        place.findViewById(R.id.iv_top_right).performClick();
        returnTo(form, place);
        assertEquals("上海市徐汇区", text(form, R.id.et_address));

        // meal info with classes and tags from the stand-in
        form.findViewById(R.id.rl_meal_info).performClick();
        Intent toInfo = shadowOf(form).getNextStartedActivityForResult().intent;
        // The form asks the info screen to show classes and tags; without this extra the class and
        // tag grids are not expected.
        assertTrue(toInfo.getBooleanExtra("is_need_tag_class", false));
        JiYiBiMealInfoActivity info = Robolectric.buildActivity(JiYiBiMealInfoActivity.class, toInfo).setup().get();
        GridView classes = (GridView) info.findViewById(R.id.gv_class);
        GridView tags = (GridView) info.findViewById(R.id.gv_tag);
        waitFor(() -> classes.getAdapter().getCount() == 8 && tags.getAdapter().getCount() == 8);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_other_info).getVisibility());
        // Classes 0 and 1 are taken; the third tap is refused with the two-class toast.
        View chosenClass = tap(classes, 0);
        tap(classes, 1);
        tap(classes, 2);
        waitForToast("最多只能选择2个类别");
        // Tapping the last of the eight tag cells grows the grid to ten, and the two new cells 8
        // and 9 are the ones chosen before tag 0 is refused.
        tap(tags, 7);
        waitFor(() -> tags.getAdapter().getCount() == 10);
        View chosenTag = tap(tags, 8);
        tap(tags, 9);
        tap(tags, 0);
        waitForToast("最多只能选择2个标签");
        // a selected cell reused for an unselected item shows it unselected
        int unselected = info.getResources().getColor(R.color.text_lable);
        // Passing a selected cell back as convertView for an unselected position checks that the
        // adapter resets the text colour on reuse, not only on selection.
        assertEquals(unselected, ((TextView) classes.getAdapter().getView(3, chosenClass, classes).findViewById(R.id.tv)).getCurrentTextColor());
        assertEquals(unselected, ((TextView) tags.getAdapter().getView(1, chosenTag, tags).findViewById(R.id.tv)).getCurrentTextColor());
        edit(info, R.id.et_amount, "88");
        edit(info, R.id.et_total_people, "4");
        ((RatingBar) info.findViewById(R.id.ratingBar_delicious)).setRating(4f);
        info.findViewById(R.id.iv_checkbox_wancan).performClick();
        info.findViewById(R.id.btn_select_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is shown as 5 in the label below.
        date.updateDate(2024, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler posts its work to the main looper; idling runs it before
        // the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024年5月1日", text(info, R.id.tv_meal_time));
        info.findViewById(R.id.iv_top_right).performClick();
        returnTo(form, info);

        // the flags: only I can see it, and it stays out of the friends' circle
        footprintOffAndOn(form);
        form.findViewById(R.id.iv_checkbox_no_open).performClick();
        form.findViewById(R.id.iv_checkbox_shiyouquan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The draft is already in the database before the form is finished, so each edit is saved
        // as it happens; the clicked meal-time box shows up here as type 3.
        MealRecordPO draft = MealRecordDao.getInstance().findNewMealRecord(CANTINGYONGCAN.id);
        assertEquals("88", draft.getAmount());
        assertEquals(4, draft.getTotal_people());
        assertEquals(3, draft.getMeal_time_type());
        form.finish();

        // reopening restores the draft, and it is published from there
        JiYiBiRestaurantActivity again = Robolectric.buildActivity(JiYiBiRestaurantActivity.class).setup().get();
        assertEquals("红烧肉很好吃", text(again, R.id.et_remark));
        assertEquals("老地方", text(again, R.id.et_restaurant_name));
        assertEquals("上海市徐汇区", text(again, R.id.et_address));
        assertEquals(4, grid(again).getCount());
        assertEquals(R.drawable.checkbox2_pressed, drawableRes(again.findViewById(R.id.iv_checkbox_no_open)));
        assertEquals(R.drawable.checkbox1_off, drawableRes(again.findViewById(R.id.iv_checkbox_shiyouquan)));
        again.findViewById(R.id.iv_top_right).performClick();
        waitForToast("发布美食记录成功");
        assertTrue(again.isFinishing());
        assertOpensRecords(again);
        // A successful publish removes the draft, so the next restaurant form starts empty.
        assertNull(MealRecordDao.getInstance().findNewMealRecord(CANTINGYONGCAN.id));

        // The newest record is taken as the one just published.
        JSONObject served = zuji(user).getJSONObject(0);
        assertEquals("老地方", served.getString("name"));
        assertEquals("红烧肉很好吃", served.getString("remark"));
        assertEquals("88", served.getString("amount"));
        assertEquals(4, served.getDouble("delicious_rating"), 0);
        assertEquals("上海市徐汇区", served.getString("address"));
        assertEquals(31.2, served.getDouble("latitude"), 1e-9);
        assertEquals(121.4, served.getDouble("longitude"), 1e-9);
        assertTrue(served.getBoolean("is_footprint"));
        assertFalse(served.getBoolean("is_open"));
        assertFalse(served.getBoolean("is_sync_circle_of_friends"));
        // The three pictures are sent in pic_url, while the video and its thumbnail go in their
        // own fields.
        assertEquals(3, served.getJSONArray("pic_url").length());
        assertTrue(served.getString("video_url").endsWith(".mp4"));
        assertEquals(JiYiBiRestaurantActivity.videoThumbnailUrl, served.getString("thumbnail_url"));
        assertEquals(2, served.getJSONArray("class_list").length());
        assertEquals("排队多", served.getJSONArray("tag_list").getJSONObject(0).getString("name"));
        // meal_time is sent in seconds: the picked day at local midnight, divided by 1000 from
        // milliseconds.
        long may1 = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01").getTime() / 1000;
        assertEquals(may1, served.getLong("meal_time"));
    }

    @Test
    public void homeCookedFormChecksItsFieldsAndLimitsTheRemark() throws Exception {
        User user = logIn("在家做饭");
        JiYiBiZijiActivity form = Robolectric.buildActivity(JiYiBiZijiActivity.class).setup().get();
        // With nothing filled in and the footprint on, the first check fires; turning the
        // footprint off with the extra iv_zuji click lets publishing reach the remark and subject
        // checks in turn.
        form.findViewById(R.id.iv_top_right).performClick();
        waitForToast("选择足迹必须上传最少一张图片");
        footprintOffAndOn(form);
        form.findViewById(R.id.iv_zuji).performClick();
        // With the footprint off, the visibility row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.rl_shuikeyikan).getVisibility());
        form.findViewById(R.id.iv_top_right).performClick();
        waitForToast("用餐心得不能为空");

        // typing a 151st character is refused
        EditText remark = (EditText) form.findViewById(R.id.et_remark);
        String full = "好".repeat(150);
        remark.setText(full);
        // The cursor goes to the end so the append below is the 151st character, which the form
        // must reject while leaving the first 150 unchanged.
        remark.setSelection(150);
        remark.append("吃");
        assertEquals(full, remark.getText().toString());
        assertEquals("150/150", text(form, R.id.tv_remark_text_num));
        assertEquals("你输入的字数已经超过了限制,最多输入150个字符", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.iv_top_right).performClick();
        waitForToast("用餐主题不能为空");
        edit(form, R.id.et_subject, "周末家宴");
        form.findViewById(R.id.iv_top_right).performClick();
        waitForToast("发布美食记录成功");
        assertTrue(form.isFinishing());
        assertOpensRecords(form);
        assertNull(MealRecordDao.getInstance().findNewMealRecord(ZIJIZUO.id));
        // The home-cooked record is read back from a different list than the restaurant one, and
        // its fields come back as strings: record_type "1" and is_footprint "0", since the
        // footprint was left off.
        JSONObject served = api().getShiKeList(userParams(user)).getData().getJSONArray("list").getJSONObject(0);
        assertEquals("1", served.getString("record_type"));
        assertEquals("0", served.getString("is_footprint"));
        assertEquals(full, served.getString("remark"));
    }

    @Test
    public void outdoorDraftWithNineItemsIsRestoredAndKeptWhenTheServerRefuses() throws Exception {
        // A user id the server does not know makes the publish below fail, so the kept draft can
        // be checked.
        User stranger = new User();
        stranger.setUser_id("no-such-user");
        UserUtils.setLocalStorageUserData(stranger);
        MealRecordPO stored = new MealRecordPO();
        stored.setRecord_type(YEWAIJIAOYOU.id);
        stored.setSubject("山顶烧烤");
        stored.setRemark("风很大");
        stored.setIs_footprint(1);
        stored.setIs_open(1);
        stored.setIs_sync_circle_of_friends(0);
        stored.setVideo_url("Uploads/video/v.mp4");
        stored.setThumbnail_url("Uploads/img/t.jpg");
        JSONArray pictures = new JSONArray();
        // Eight pictures plus the video fill all nine slots.
        for (int i = 0; i < 8; i++) {
            pictures.put("Uploads/img/p" + i + ".jpg");
        }
        stored.setPic_url(pictures.toString());
        MealRecordDao.getInstance().insertOrUpdate(stored);

        JiYiBiYeWaiActivity form = Robolectric.buildActivity(JiYiBiYeWaiActivity.class).setup().get();
        assertEquals("山顶烧烤", text(form, R.id.et_subject));
        assertEquals("风很大", text(form, R.id.et_remark));
        assertEquals(9, grid(form).getCount());
        // With nine items the upload icon is hidden; performClick below still runs its listener,
        // which must refuse with a toast and start nothing.
        assertEquals(View.GONE, form.findViewById(R.id.iv_upload_img_or_video).getVisibility());
        // is_sync_circle_of_friends 0 is restored as the unchecked box.
        assertEquals(R.drawable.checkbox1_off, drawableRes(form.findViewById(R.id.iv_checkbox_shiyouquan)));
        footprintOffAndOn(form);
        form.findViewById(R.id.iv_upload_img_or_video).performClick();
        waitForToast("最多只能上传9张图片与视频");
        assertNull(shadowOf(form).getNextStartedActivity());

        form.findViewById(R.id.iv_top_right).performClick();
        waitForToast("发布美食记录失败:用户不存在");
        // A refused publish leaves the form open and the draft untouched, down to its eight
        // pictures and the video.
        assertFalse(form.isFinishing());
        MealRecordPO kept = MealRecordDao.getInstance().findNewMealRecord(YEWAIJIAOYOU.id);
        assertEquals("山顶烧烤", kept.getSubject());
        assertEquals(8, new JSONArray(kept.getPic_url()).length());
        assertEquals("Uploads/video/v.mp4", kept.getVideo_url());
        // a stored draft saved again keeps its row
        kept.setSubject("山顶野餐");
        // Saving a record read back from the DAO updates that draft in place, so the lookup
        // returns the new subject instead of the old one.
        MealRecordDao.getInstance().insertOrUpdate(kept);
        assertEquals("山顶野餐", MealRecordDao.getInstance().findNewMealRecord(YEWAIJIAOYOU.id).getSubject());

        // the restored video still counts: with a picture deleted, the picker offers no second video
        GridView gv = (GridView) form.findViewById(R.id.gv_image);
        // Clicking an item's image asks for confirmation; the positive button removes it, taking
        // the grid from 9 to 8.
        gv.getAdapter().getView(1, null, gv).findViewById(R.id.iv_img).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, grid(form).getCount());
        // Eight items leave one picture slot, and the restored video still blocks a second one.
        openPicker(form, 1, 0);
        // and in the home-cooked form
        stored.setRecord_type(ZIJIZUO.id);
        stored.setPic_url(new JSONArray().put("Uploads/img/p0.jpg").toString());
        MealRecordDao.getInstance().insertOrUpdate(stored);
        // The home-cooked form restores the single picture and the video, leaving 9 - 1 - 1 = 7
        // pictures and no video.
        openPicker(Robolectric.buildActivity(JiYiBiZijiActivity.class).setup().get(), 7, 0);
    }

    /** Taps the upload icon, checks the limits the form offers, and opens the picker with them. */
    private static SelectPicVideoActivity openPicker(Activity form, int pictures, int videos) {
        form.findViewById(R.id.iv_upload_img_or_video).performClick();
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        // The default of -1 makes a missing extra fail the check instead of passing as zero.
        assertEquals(pictures, intent.getIntExtra("select_image_count_max", -1));
        assertEquals(videos, intent.getIntExtra("select_video_count_max", -1));
        return Robolectric.buildActivity(SelectPicVideoActivity.class, intent).setup().get();
    }

    /** Turns the footprint off and on again: the visibility boxes show that only I can see it, as is sent. */
    private static void footprintOffAndOn(Activity form) {
        // Two clicks leave the footprint on; the assertions then check that the footprint forces
        // "only me" (no_open pressed, open normal), the state sent as is_open false.
        form.findViewById(R.id.iv_zuji).performClick();
        form.findViewById(R.id.iv_zuji).performClick();
        assertEquals(R.drawable.checkbox2_pressed, drawableRes(form.findViewById(R.id.iv_checkbox_no_open)));
        assertEquals(R.drawable.checkbox2_normal, drawableRes(form.findViewById(R.id.iv_checkbox_open)));
    }

    /**
     * A published form must open ShiJiActivity showing ShiKeFragment.
     */
    private static void assertOpensRecords(Activity form) {
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ShiJiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ShiKeFragment.class.getName(), next.getStringExtra("fragmentClassName"));
    }

    private static JSONArray zuji(User user) throws Exception {
        return api().listZujiByUserId(userParams(user)).getData().getJSONArray("list");
    }

    /** A small real JPEG in the app's cache dir. */
    private static String jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        // A real 40x30 JPEG at quality 90 is written so image decoding and uploads get a valid
        // file; mkdirs creates subfolders such as "album/" first.
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        return file.getPath();
    }

    private static android.widget.ListAdapter grid(Activity form) {
        return ((GridView) form.findViewById(R.id.gv_image)).getAdapter();
    }

    private static void edit(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling runs the text watchers' posted work, such as counters and draft saves, before the
        // caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
