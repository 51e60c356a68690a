/*
 * Chooser for a record's media: take a photo, pick several images from a grid, or pick one video,
 * each reported with its own result code. Picking images swaps this screen's layout for a grid
 * built from the media store. The grid adapter keeps the chosen paths in its static mSelectedImage
 * list, which this screen clears first and the caller reads after result 5. Camera and video
 * results arrive in onActivityResult and reuse SelectPicActivity's helpers. The two maximums from
 * the intent decide which buttons appear.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorsadex.R;
import com.dorsadex.adapter.ImageSelectMulipleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记一笔选择图片或视频：拍照返回7和 "take_photo_path"；相册多选返回5（路径在ImageSelectMulipleAdapter.mSelectedImage中）；
 * 选择视频返回6和 "video_path"
 */
public class SelectPicVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Custom result codes returned to the caller in place of RESULT_OK, one for each kind of
     * media.
     */
    static final int RESULT_SELECT_IMAGE = 5;
    static final int RESULT_SELECT_VIDEO = 6;
    static final int RESULT_TAKE_PHOTO = 7;
    private static final int TO_TAKE_PHOTO = 1;
    private static final int TO_SELECT_VIDEO = 2;

    private Button btn_take_photo;
    private Button btn_pick_photo;
    private Button btn_select_video;
    private Button btn_cancel;
    private int select_image_count_max;//最多可以选择的图片数量，0表示不能选图片
    private int select_video_count_max;//最多可以选择的视频数量，0表示不能选视频
    private String take_photo_path;//拍照保存的文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic_video);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
        btn_pick_photo.setOnClickListener(this);
        btn_select_video = (Button) findViewById(R.id.btn_select_video);
        btn_select_video.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults of 9 images and 1 video apply when the caller passes no limit.
        select_image_count_max = getIntent().getIntExtra("select_image_count_max", 9);
        select_video_count_max = getIntent().getIntExtra("select_video_count_max", 1);
        // 不能再选图片或视频时隐藏对应的按钮
        if (select_image_count_max <= 0) {
            btn_take_photo.setVisibility(View.GONE);
            btn_pick_photo.setVisibility(View.GONE);
        }
        if (select_video_count_max <= 0) {
            btn_select_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                take_photo_path = SelectPicActivity.takePhoto(this, TO_TAKE_PHOTO);
                break;
            case R.id.btn_pick_photo:
                showImageGrid();
                break;
            case R.id.btn_select_video:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), TO_SELECT_VIDEO);
                break;
            // iv_top_right and iv_cancel exist only in the grid layout that showImageGrid sets, so
            // these cases can fire only after the grid is shown.
            case R.id.iv_top_right:
                // 选中的图片留在ImageSelectMulipleAdapter.mSelectedImage中，由记一笔界面读取
                setResult(RESULT_SELECT_IMAGE);
                finish();
                break;
            case R.id.btn_cancel:
            case R.id.iv_cancel:
                finish();
                break;
        }
    }

    /**
     * 相册多选：显示图片最多的文件夹中的图片
     */
    private void showImageGrid() {
        // The list is static and outlives this screen, so it is cleared to keep earlier selections
        // out of this result.
        ImageSelectMulipleAdapter.mSelectedImage.clear();
        // 按所在文件夹把图片分组，取图片最多的文件夹
        Map<String, List<String>> dirs = new HashMap<String, List<String>>();
        // Both stay empty when the query returns no cursor or no rows, and the grid then shows
        // nothing.
        String dirPath = "";
        List<String> names = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                String parent = file.getParent();
                List<String> list = dirs.get(parent);
                if (list == null) {
                    list = new ArrayList<String>();
                    dirs.put(parent, list);
                }
                list.add(file.getName());
                // The leader changes only when a folder strictly passes it, so a tie keeps the
                // folder that reached that count first; if folder A has 3 images and folder B
                // later reaches 3, A stays.
                if (list.size() > names.size()) {
                    dirPath = parent;
                    // names points at the live list inside the map, so later additions to that
                    // folder still count in the comparison.
                    names = list;
                }
            }
            cursor.close();
        }

        // Replacing the content view drops the chooser buttons, so the grid's title-bar views are
        // looked up again in the new layout.
        setContentView(R.layout.activity_image_select_multiple);
        ImageView iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        ImageView iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setImageResource(R.drawable.lable_tijiao);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setOnClickListener(this);
        GridView id_gridView = (GridView) findViewById(R.id.id_gridView);
        // The adapter receives the folder path and the bare file names, which must be joined to
        // form full paths, along with the image limit.
        id_gridView.setAdapter(new ImageSelectMulipleAdapter(this, names, R.layout.item_grid_image, dirPath, select_image_count_max));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent intent = new Intent();
        // The camera result carries no path of its own, so the one chosen before launch is
        // returned.
        if (requestCode == TO_TAKE_PHOTO) {
            intent.putExtra("take_photo_path", take_photo_path);
            setResult(RESULT_TAKE_PHOTO, intent);
            finish();
        } else if (requestCode == TO_SELECT_VIDEO) {
            // The video URI is resolved to a file path; if none is found, nothing is returned and
            // the screen stays open.
            String video_path = SelectPicActivity.dataPath(this, data.getData());
            if (video_path != null) {
                intent.putExtra("video_path", video_path);
                setResult(RESULT_SELECT_VIDEO, intent);
                finish();
            }
        }
    }
}
