/*
 * Full-screen image viewer: the image view is looked up and set to close the screen on tap, then
 * the URL from the launching intent is loaded into it through the shared ImageLoader with the
 * application's display options.
 */
package com.dorsadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图显示界面：显示extra "image_url"（完整地址）的图片，点击关闭
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        // initView must run first, because initData loads the image into iv, which initView looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv = (ImageView) findViewById(R.id.iv);
        iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String image_url = getIntent().getStringExtra("image_url");
        ImageLoader.getInstance().displayImage(image_url, iv,
                ProfessonFanApplication.getInstance().getDisplayImageOptions());
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
