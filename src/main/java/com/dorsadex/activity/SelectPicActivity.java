/*
 * Offers a camera capture or a gallery pick and returns the chosen image's local file path to the
 * caller. For the camera, the target file path is chosen before launching and kept in photo_path.
 * For the gallery, the returned content URI is resolved to a path through the media store.
 * SelectPicVideoActivity also uses both static helpers.
 */
package com.dorsadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.dorsadex.R;

import java.io.File;

/**
 * 选择头像图片：拍照或从相册选择，返回RESULT_OK和本地图片路径 "photo_path"
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which of the two launched screens is answering.
     */
    private static final int TO_TAKE_PHOTO = 1;
    private static final int TO_PICK_PHOTO = 2;

    private String photo_path;//拍照保存的文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_select);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // The path is stored before the camera returns because onActivityResult has to
                // reuse it for the camera case.
                photo_path = takePhoto(this, TO_TAKE_PHOTO);
                break;
            case R.id.btn_pick_photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), TO_PICK_PHOTO);
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves this screen open so the user can choose again.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any request code other than TO_PICK_PHOTO is treated as the camera result.
        String path = requestCode == TO_PICK_PHOTO ? dataPath(this, data.getData()) : photo_path;
        // If no path can be found for the picked item, the flow ends quietly and the screen stays
        // open.
        if (path == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("photo_path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 拍照：相机把照片写到应用缓存目录下的文件，返回该文件路径
     */
    static String takePhoto(Activity activity, int requestCode) {
        // The millisecond timestamp gives each capture its own file name, so repeated captures do
        // not overwrite one another.
        String path = new File(activity.getExternalCacheDir(), "photo" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(camera, requestCode);
        return path;
    }

    /**
     * 相册返回的是图片或视频的uri，查出文件路径（DATA列），查不到时为null
     */
    static String dataPath(Activity activity, Uri uri) {
        String path = null;
        // Only the DATA column is requested, so index 0 holds the file path.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whether or not it had a row.
            cursor.close();
        }
        return path;
    }
}
