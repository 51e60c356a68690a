/*
 * Settings screen that shows the size of cached data, clears it on request, opens the profile,
 * permission and password screens, and logs out. The displayed size is the app cache directory
 * plus the ImageLoader disk cache when that cache lives elsewhere. Clearing empties the memory and
 * disk image caches and the app cache directory, then recomputes the size for the label.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.R;
import com.dorsadex.utils.UserUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置
 */
public class SheZhiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_title_bar_center;
    private ImageView iv_cancel;
    private RelativeLayout rl_personal_data, rl_power_set_up, rl_modify_password, rl_clear_cache;
    private TextView tv_cache_size;
    private Button buntton_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        iv_title_bar_center.setImageResource(R.drawable.lable_shezhi);

        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);

        rl_personal_data = (RelativeLayout) findViewById(R.id.rl_personal_data);
        rl_personal_data.setOnClickListener(this);
        rl_power_set_up = (RelativeLayout) findViewById(R.id.rl_power_set_up);
        rl_power_set_up.setOnClickListener(this);
        rl_modify_password = (RelativeLayout) findViewById(R.id.rl_modify_password);
        rl_modify_password.setOnClickListener(this);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_clear_cache.setOnClickListener(this);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);

        buntton_logout = (Button) findViewById(R.id.buntton_logout);
        buntton_logout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_cache_size.setText(formatSize(getCacheSize()));
    }

    /**
     * getCacheDir() 的大小，加上不在其中的图片磁盘缓存
     */
    private long getCacheSize() {
        File cacheDir = getCacheDir();
        long size = getFileSize(cacheDir);
        File imageCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        // The prefix test skips the image cache when it sits inside getCacheDir(), because
        // getFileSize(cacheDir) has already counted it.
        if (imageCacheDir != null && !imageCacheDir.getAbsolutePath().startsWith(cacheDir.getAbsolutePath())) {
            size += getFileSize(imageCacheDir);
        }
        return size;
    }

    /**
     * Recursive total in bytes: 0 for a null or missing path, the length of a file, or the sum of
     * the children of a directory; a directory that cannot be listed adds 0.
     */
    private long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }

    /**
     * 删除目录中的所有文件，目录本身保留
     */
    private void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are removed first because File.delete fails on a directory that is not
                // empty.
                deleteFiles(f);
            }
            f.delete();
        }
    }

    /**
     * Switches to megabytes from 1048576 bytes up, otherwise kilobytes, with one decimal: 1572864
     * gives 1.5M, 512 gives 0.5K and 0 gives 0.0K.
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size >= 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "M";
        }
        return df.format(size / 1024.0) + "K";
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.rl_personal_data:
                intent.setClass(this, PersonalDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_power_set_up:
                intent.setClass(this, PowerSetUpActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_modify_password:
                // Changing the password reuses the forgot-password screen, and title_rid tells it
                // which title image to show.
                intent.putExtra("title_rid", R.drawable.title_zhaohuimima);
                intent.setClass(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clear_cache:
                // The memory cache is cleared too, so images are not shown from memory after their
                // files are gone.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                deleteFiles(getCacheDir());
                // Recomputed after deleting so the label shows whatever is left, such as files
                // that could not be removed.
                tv_cache_size.setText(formatSize(getCacheSize()));
                break;
            case R.id.buntton_logout:
                UserUtils.logout();
                finish();
                break;
            default:
                break;
        }
    }
}
