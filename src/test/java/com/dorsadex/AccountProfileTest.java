/*
 * Drives the My page, settings, footprint permission and personal-data screens under Robolectric
 * against the test backend. It checks both what the screens show and what ends up in LocalStorage
 * and on the server. Tests that need an account create a fresh one through the AccountTest and
 * AppTest helpers, so no two tests share a user. A screen that another screen starts is either
 * opened with follow or handed its result by hand. Toast and started-screen checks poll the main
 * looper because requests answer on background threads.
 */
package com.dorsadex;

import static com.dorsadex.model.MealRecordType.ZIJIZUO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dorsadex.activity.ForgetPwdActivity;
import com.dorsadex.activity.HomeActivity;
import com.dorsadex.activity.LoginActivity;
import com.dorsadex.activity.ModifyNicknameActivity;
import com.dorsadex.activity.ModifySexActivity;
import com.dorsadex.activity.ModifySignatureActivity;
import com.dorsadex.activity.MyActivity;
import com.dorsadex.activity.PersonalDataActivity;
import com.dorsadex.activity.PowerSetUpActivity;
import com.dorsadex.activity.SelectPicActivity;
import com.dorsadex.activity.SheZhiActivity;
import com.dorsadex.model.City;
import com.dorsadex.model.Province;
import com.dorsadex.model.User;
import com.dorsadex.utils.UserUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The version check, the My page, settings and personal data. */
public class AccountProfileTest extends AccountTest {

    /** The version row says the app is current; a newer version on the server brings the dialog at the start. */
    @Test
    public void versionCheck() throws Exception {
        // MyActivity shows the version name. Tapping the version row asks the server and, with the
        // installed version current, shows the fetching toast and then the up-to-date toast, in
        // that order, and opens no dialog.
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("1.0", text(my, R.id.tv_version_code));
        tap(my, R.id.rl_version_update);
        assertEquals(Arrays.asList("正在获取最新版本信息", "已经是最新版本"), waitForToast("已经是最新版本"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Reads the application's private mInfo by reflection and lowers its versionCode to 0. The
        // version the server reports (1, per the toast below) then counts as newer when
        // HomeActivity runs its check on start.
        PackageInfo recorded = (PackageInfo) held(ProfessonFanApplication.getInstance(), "mInfo");
        recorded.versionCode = 0;
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        waitFor(() -> ShadowToast.showedToast("需要更新版本了,最新版本:1"));
        // waitForToast above reset the toast record. A count of one therefore shows that the
        // start-up check raises no fetching toast of its own.
        assertEquals("silent: no other toast", 1, ShadowToast.shownToastCount());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本：1.0"));
    }

    /** Logged out the page offers login; logged in it shows the user, the two web pages and settings. */
    @Test
    public void myPage() throws Exception {
        ActivityController<MyActivity> page = Robolectric.buildActivity(MyActivity.class).setup();
        Activity my = page.get();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_un_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.ll_already_login).getVisibility());
        // Logged out, the head shows the zhanwei_head drawable, which differs from the
        // head_default shown for a logged-in user below.
        assertEquals(R.drawable.zhanwei_head, image(my, R.id.iv_head));
        // Login is started with the extra naming MyActivity, so a successful login returns here.
        // While logged out, the settings row also leads to login instead of settings.
        tap(my, R.id.btn_login);
        assertEquals(MyActivity.class.getName(),
                expectStarted(my, LoginActivity.class).getStringExtra("loginSuccessToClassName"));
        tap(my, R.id.rl_shezhi);
        expectStarted(my, LoginActivity.class);

        // The signature is set only on the local copy before it is stored. The page's signature
        // text must therefore come from local storage, not from the server.
        User user = signUp("美食家");
        user.setSignature("爱吃");
        UserUtils.setLocalStorageUserData(user);
        // back from the login, the page shows the user
        page.pause().stop().restart().start().resume();
        assertEquals(View.GONE, my.findViewById(R.id.ll_un_login).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_already_login).getVisibility());
        assertEquals("美食家", text(my, R.id.tv_nickname));
        assertEquals("爱吃", text(my, R.id.tv_signature));
        assertEquals(R.drawable.head_default, image(my, R.id.iv_head));
        // Both web pages get the user's id appended as user_id. tapToPage also checks the title
        // drawable passed to WebViewActivity.
        tapToPage(my, R.id.rl_about_us, R.drawable.title_about_us,
                "http://food.example/FanWap/aboutUs.html?user_id=" + user.getUser_id());
        tapToPage(my, R.id.rl_feedback, R.drawable.title_yijianfankui,
                "http://food.example/FanWap/advice.html?user_id=" + user.getUser_id());
        // Now that a user is stored, the same settings row opens SheZhiActivity instead of login.
        tap(my, R.id.rl_shezhi);
        expectStarted(my, SheZhiActivity.class);
    }

    /** The settings entries, clearing the cache, and logging out. */
    @Test
    public void settings() throws Exception {
        logIn("设置控");
        // The My page is built and taken to stopped before settings opens. It can then be
        // restarted after logout and made to show the stored user's state again.
        ActivityController<MyActivity> page = Robolectric.buildActivity(MyActivity.class).setup().pause().stop();
        // A 2048-byte file in the app cache makes the cache size non-zero. Clearing must bring the
        // size back to 0.0K and delete the file.
        File cached = new File(ProfessonFanApplication.getInstance().getCacheDir(), "page.cache");
        Files.write(cached.toPath(), new byte[2048]);
        Activity set = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
        assertFalse(text(set, R.id.tv_cache_size).equals("0.0K"));
        tap(set, R.id.rl_clear_cache);
        assertEquals("0.0K", text(set, R.id.tv_cache_size));
        assertFalse(cached.exists());

        tap(set, R.id.rl_personal_data);
        expectStarted(set, PersonalDataActivity.class);
        tap(set, R.id.rl_power_set_up);
        expectStarted(set, PowerSetUpActivity.class);
        tap(set, R.id.rl_modify_password);
        Intent modify = expectStarted(set, ForgetPwdActivity.class);
        // The password change reuses ForgetPwdActivity and is told by title_rid which title
        // drawable to show.
        assertEquals(R.drawable.title_zhaohuimima, modify.getIntExtra("title_rid", 0));

        // Logging out finishes settings and blanks the stored user fields; stored answers an empty
        // string for them.
        tap(set, R.id.buntton_logout);
        assertTrue(set.isFinishing());
        assertEquals("", stored("user_id"));
        assertEquals("", stored("nickname"));
        // back on the My page, it shows the logged-out panel
        Activity my = page.restart().start().resume().get();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_un_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.ll_already_login).getVisibility());
    }

    /**
     * Asks the server for the user's footprints and reads is_open of the first entry. The test
     * below gives its fresh user a single record, so that entry is the one it published.
     */
    private static boolean footprintOpen(String userId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        return api().listZujiByUserId(params).getData().getJSONArray("list").getJSONObject(0).getBoolean("is_open");
    }

    /** The visibility of all the user's footprints. */
    @Test
    public void footprintVisibilityForAllRecords() throws Exception {
        // The record is published straight through the API with is_open false. The first save from
        // the permission screen therefore shows as a flip to true.
        User user = logIn("足迹控");
        Map<String, Object> record = new HashMap<>();
        record.put("user_id", user.getUser_id());
        record.put("record_type", ZIJIZUO.id);
        record.put("is_footprint", true);
        record.put("is_open", false);
        assertEquals("10020", api().publishMealRecord(record).getCode());

        Activity power = Robolectric.buildActivity(PowerSetUpActivity.class).setup().get();
        // Choosing a row swaps the two checkbox drawables; the server is checked only after the
        // top-right save button is tapped.
        tap(power, R.id.ll_others);
        assertEquals(R.drawable.checkbox2_pressed, image(power, R.id.iv_checkbox_others));
        assertEquals(R.drawable.checkbox2_normal, image(power, R.id.iv_checkbox_only_myself));
        tap(power, R.id.iv_top_right);
        waitForToast("设置足迹权限成功");
        assertTrue(footprintOpen(user.getUser_id()));

        // Switching back to only-myself and saving again sets is_open false on the same existing
        // record.
        tap(power, R.id.ll_only_myself);
        assertEquals(R.drawable.checkbox2_pressed, image(power, R.id.iv_checkbox_only_myself));
        assertEquals(R.drawable.checkbox2_normal, image(power, R.id.iv_checkbox_others));
        tap(power, R.id.iv_top_right);
        waitForToast("设置足迹权限成功");
        assertFalse(footprintOpen(user.getUser_id()));
    }

    /** The phone's gallery: every picture is that file. */
    private static class Gallery extends DeviceProvider {
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        /**
         * Ignores the uri, selection and order and answers one row holding the file path.
         * MatrixCursor.addRow needs as many values as there are projection columns, so only a
         * one-column projection can be answered.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
    }

    /** A picture chosen through SelectPicActivity is compressed, uploaded and saved as the avatar. */
    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        User user = logIn("换头像");
        Activity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        tap(data, R.id.iv_head);
        // Tapping the head opens SelectPicActivity for a result. The intent is kept so the
        // picker's result can later be handed back as the answer to that request.
        Intent toPick = expectStarted(data, SelectPicActivity.class);

        Activity pick = Robolectric.buildActivity(SelectPicActivity.class, toPick).setup().get();
        tap(pick, R.id.btn_pick_photo);
        // Picking a photo starts ACTION_PICK for a result, which the test answers itself.
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // the gallery answers a picture's uri, whose DATA column is the file
        File photo = new File(pick.getFilesDir(), "photo.jpg");
        // A blank 320x240 JPEG written with ImageIO gives the app a real image file to compress
        // and upload.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Registering the provider under the media authority routes the app's content resolver
        // queries on media uris to Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo.getPath()));
        // Gallery answers every uri alike, so the appended id only completes the uri.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // On the picker's result, SelectPicActivity resolves the uri to the file path and finishes
        // with RESULT_OK, passing the path as photo_path.
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(photo.getPath(), shadowOf(pick).getResultIntent().getStringExtra("photo_path"));

        // Hands that result to PersonalDataActivity as the answer to its SelectPicActivity
        // request, which leads to the upload.
        shadowOf(data).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitForToast("修改头像成功~");
        String head = stored("head_url");
        // The stored head_url is the server's upload path and matches the server's copy of the
        // user.
        assertTrue(head, head.startsWith("Uploads/img/"));
        assertEquals(head, serverUser(user.getUser_id()).getString("head_url"));
        // Exactly one cache file whose name starts with compress must exist after the upload.
        String[] compressed = data.getCacheDir().list((dir, name) -> name.startsWith("compress"));
        assertEquals(1, compressed.length);
    }

    /** Province and city, nickname, sex and signature are saved and shown. */
    @Test
    public void personalDataIsSavedAndShown() throws Exception {
        User user = logIn("旧名");
        Activity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertEquals("旧名", text(data, R.id.tv_nickname));
        // After a province is picked the city list drops down by itself, so pick(1) takes the
        // newest popup without tapping a label.
        Province province = (Province) pick(data, R.id.rl_city, 2);
        City city = (City) pick(1);
        waitForToast("修改省市区成功~");
        assertEquals(province.getName(), text(data, R.id.tv_province_name));
        assertEquals(city.getName(), text(data, R.id.tv_city_name));

        tap(data, R.id.rl_nickname);
        // Each edit screen saves and then starts PersonalDataActivity again. follow opens that
        // fresh instance, which is why data is reassigned after every edit.
        Activity nickname = follow(data, ModifyNicknameActivity.class);
        type(nickname, R.id.et_nickname, "新名");
        tap(nickname, R.id.iv_top_right);
        waitForToast("修改昵称成功~");
        data = follow(nickname, PersonalDataActivity.class);
        assertEquals("新名", text(data, R.id.tv_nickname));

        tap(data, R.id.rl_sex);
        Activity sex = follow(data, ModifySexActivity.class);
        tap(sex, R.id.rl_woman);
        tap(sex, R.id.iv_top_right);
        waitForToast("修改性别成功~");
        data = follow(sex, PersonalDataActivity.class);
        // Choosing woman shows 女 on the page; further down it is expected as sex 2 both locally
        // and on the server.
        assertEquals("女", text(data, R.id.tv_sex));

        tap(data, R.id.rl_signature);
        Activity signature = follow(data, ModifySignatureActivity.class);
        type(signature, R.id.et_signature, "吃遍天下");
        tap(signature, R.id.iv_top_right);
        waitForToast("修改签名成功~");
        data = follow(signature, PersonalDataActivity.class);
        assertEquals("吃遍天下", text(data, R.id.tv_signature));
        // The newest instance, built fresh, still shows province and city, so they were kept, not
        // just set on the first screen.
        assertEquals(province.getName(), text(data, R.id.tv_province_name));
        assertEquals(city.getName(), text(data, R.id.tv_city_name));

        assertEquals("新名", stored("nickname"));
        assertEquals("2", stored("sex"));
        assertEquals("吃遍天下", stored("signature"));
        // Local storage keeps the city by id, while the server's user answers it by name.
        assertEquals(city.getId(), stored("city_id"));
        JSONObject saved = serverUser(user.getUser_id());
        assertEquals("新名", saved.getString("nickname"));
        assertEquals("2", saved.getString("sex"));
        assertEquals("吃遍天下", saved.getString("signature"));
        assertEquals(city.getName(), saved.getString("city_name"));
    }

    @Test
    public void blankNicknameAndSignatureAreRefused() throws Exception {
        User user = logIn("留名");
        Activity nickname = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        // The nickname screen opens filled with the current nickname; the clear icon empties it
        // before saving.
        assertEquals("留名", text(nickname, R.id.et_nickname));
        tap(nickname, R.id.iv_clear);
        tap(nickname, R.id.iv_top_right);
        waitForToast("昵称不能为空");

        // signUp sets no signature, so this screen starts empty and saving is refused at once.
        Activity signature = Robolectric.buildActivity(ModifySignatureActivity.class).setup().get();
        tap(signature, R.id.iv_top_right);
        waitForToast("签名不能为空");
        // Neither refusal reached the server or local storage: both still hold the original
        // nickname.
        assertEquals("留名", serverUser(user.getUser_id()).getString("nickname"));
        assertEquals("留名", stored("nickname"));
    }
}
