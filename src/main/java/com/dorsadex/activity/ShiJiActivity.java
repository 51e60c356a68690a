/*
 * Hosts a tab screen: three tab buttons swap a fragment into fragment1, and ib_shiyouquan opens
 * EatCircleActivity instead. On creation it starts updating the current location. It then shows
 * either the fragment named by the fragmentClassName extra or ShiKeFragment by default, and
 * highlights the matching tab. Each switch replaces the fragment in one committed transaction, and
 * selectTab gives exactly one button its pressed image. Baidu statistics are notified on resume
 * and pause.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.dorsadex.R;
import com.dorsadex.eat.EatCircleActivity;
import com.dorsadex.fragment.JiFragment;
import com.dorsadex.fragment.MyZuJiMapFragment;
import com.dorsadex.fragment.QuanWangZuJiMapFragment;
import com.dorsadex.fragment.ShiKeFragment;
import com.dorsadex.listener.BDLocationUpateCurrentLocationListener;
import com.dorsadex.utils.LocationUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 食记主界面：食刻、记一笔、足迹三个标签页显示在 fragment1 中，食友圈另开界面
 */
public class ShiJiActivity extends FragmentActivity implements View.OnClickListener {

    private ImageButton ib_shike, ib_jiyibi, ib_zuji, ib_shiyouquan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiji);

        ib_shike = (ImageButton) findViewById(R.id.ib_shike);
        ib_shike.setOnClickListener(this);
        ib_jiyibi = (ImageButton) findViewById(R.id.ib_jiyibi);
        ib_jiyibi.setOnClickListener(this);
        ib_zuji = (ImageButton) findViewById(R.id.ib_zuji);
        ib_zuji.setOnClickListener(this);
        ib_shiyouquan = (ImageButton) findViewById(R.id.ib_shiyouquan);
        ib_shiyouquan.setOnClickListener(this);

        // 开始更新当前位置，结果存入 ProfessonFanApplication
        LocationUtils.getInstance().updateCurrentLoaction(this, new BDLocationUpateCurrentLocationListener());

        String fragmentClassName = getIntent().getStringExtra("fragmentClassName");
        if (StringUtils.isNotBlank(fragmentClassName)) {
            // Fragment.instantiate builds the fragment from its class name, so the extra must hold
            // a full Fragment subclass name; either map fragment selects the ib_zuji tab, and any
            // other name selects ib_shike.
            showFragment(Fragment.instantiate(this, fragmentClassName));
            if (fragmentClassName.equals(MyZuJiMapFragment.class.getName())
                    || fragmentClassName.equals(QuanWangZuJiMapFragment.class.getName())) {
                selectTab(ib_zuji);
            } else {
                selectTab(ib_shike);
            }
        } else {
            // With no extra, ShiKeFragment and the ib_shike tab form the start page.
            showFragment(new ShiKeFragment());
            selectTab(ib_shike);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment1 held before, so only one tab's fragment is attached
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment1, fragment).commit();
    }

    private void selectTab(ImageButton ib) {
        // Each button is compared to ib by reference: passing ib_zuji gives ib_zuji its pressed
        // image and the other three their normal ones.
        ib_shike.setImageResource(ib == ib_shike ? R.drawable.main_tab_item_shike_pressed : R.drawable.main_tab_item_shike_normal);
        ib_jiyibi.setImageResource(ib == ib_jiyibi ? R.drawable.main_tab_item_jiyibi_pressed : R.drawable.main_tab_item_jiyibi_normal);
        ib_zuji.setImageResource(ib == ib_zuji ? R.drawable.main_tab_item_zuji_pressed : R.drawable.main_tab_item_zuji_normal);
        ib_shiyouquan.setImageResource(ib == ib_shiyouquan ? R.drawable.main_tab_item_shiyouquan_pressed : R.drawable.main_tab_item_shiyouquan_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_shike:
                showFragment(new ShiKeFragment());
                selectTab(ib_shike);
                break;
            case R.id.ib_jiyibi:
                showFragment(new JiFragment());
                selectTab(ib_jiyibi);
                break;
            case R.id.ib_zuji:
                // This tab takes its fragment from getInstance, while the other two tabs build a
                // new fragment on every tap.
                showFragment(MyZuJiMapFragment.getInstance());
                selectTab(ib_zuji);
                break;
            case R.id.ib_shiyouquan:
                // A separate activity opens here, so the tab images are left unchanged.
                startActivity(new Intent(this, EatCircleActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 添加百度统计支持
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
