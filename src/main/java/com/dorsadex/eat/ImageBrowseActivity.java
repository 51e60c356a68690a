/*
 * Full-screen image viewer started through action, which passes the URL array and the starting
 * index as intent extras. initData builds one ImageView per URL, starts the loader on each of them
 * at once, hands the views to SimpleViewPagerAdapter, jumps to the start page and keeps the
 * indicator text in step with page changes. The caller's index must be within the array.
 */
package com.dorsadex.eat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.BaseActivity;
import com.dorsadex.adapter.SimpleViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右滑动查看一组图片，指示器显示 "当前/总数"
 */
public class ImageBrowseActivity extends BaseActivity {

    private ViewPager viewpager;
    private TextView indicator;
    private String[] picUrls;

    /**
     * 打开图片浏览，从position张开始显示
     */
    public static void action(Context context, String[] picUrls, int position) {
        // The extras must use the same keys that initData reads back: picUrls and position.
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra("picUrls", picUrls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_im_browse);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (TextView) findViewById(R.id.indicator);
    }

    @Override
    protected void initData() {
        picUrls = getIntent().getStringArrayExtra("picUrls");
        int position = getIntent().getIntExtra("position", 0);
        List<View> views = new ArrayList<View>();
        // Every image starts loading here, not when its page is shown. A null picUrls extra would
        // fail at this loop.
        for (String url : picUrls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(url, imageView,
                    ProfessonFanApplication.getInstance().getDisplayImageOptions());
            views.add(imageView);
        }
        viewpager.setAdapter(new SimpleViewPagerAdapter(views));
        // Page changes from swiping update the indicator through this listener.
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Calling showIndicator directly covers the starting page whether or not the pager reports
        // it as a change.
        viewpager.setCurrentItem(position);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Positions are 0-based, so position 0 of 3 pictures shows 1/3.
        indicator.setText((position + 1) + "/" + picUrls.length);
    }
}
