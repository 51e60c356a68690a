package com.dorsadex.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.dorsadex.R;

import java.io.File;

/**
 * 选择头像图片：拍照或从相册选择，返回RESULT_OK和本地图片路径 "photo_path"
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

    private static final int TO_TAKE_PHOTO = 1;
    private static final int TO_PICK_PHOTO = 2;

    private Button btn_take_photo;
    private Button btn_pick_photo;
    private Button btn_cancel;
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
        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // 相机把照片写到应用缓存目录下的文件
                photo_path = new File(getExternalCacheDir(), "photo" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photo_path)));
                startActivityForResult(camera, TO_TAKE_PHOTO);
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
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = photo_path;
        if (requestCode == TO_PICK_PHOTO) {
            // 相册返回的是图片的uri，查出文件路径（DATA列）
            path = null;
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            if (path == null) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("photo_path", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
