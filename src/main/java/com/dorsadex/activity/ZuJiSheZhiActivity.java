/*
 * Lets the user choose whether one record is visible only to themselves or to others, and saves
 * the choice. record_id and the starting is_open come from the intent. Tapping either option sets
 * is_open and redraws both check images. Save sends record_id and is_open through
 * ZuJiSheZhiOpenTask, and on success shows a toast and closes the screen.
 */
package com.dorsadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.dorsadex.R;
import com.dorsadex.task.ZuJiSheZhiOpenTask;
import com.dorsadex.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 单条足迹的权限设置：仅自己可见或他人可见
 */
public class ZuJiSheZhiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_title_bar_center;
    private ImageView ivCancel;
    private ImageView iv_top_right;

    private ImageView iv_jinziji, iv_taren;
    private ImageView iv_checkbox_only_myself, iv_checkbox_others;

    private String record_id;
    /**
     * false 为仅自己可见
     */
    private boolean is_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zu_ji_she_zhi);
        // The extras are read before initView and initData because showChecked, which initData
        // calls, reads is_open.
        record_id = getIntent().getStringExtra("record_id");
        // A missing extra starts at false, which is the only-myself option.
        is_open = getIntent().getBooleanExtra("is_open", false);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        iv_title_bar_center.setBackgroundResource(R.drawable.lable_quanxianshezhi);

        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);

        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setImageResource(R.drawable.lable_baocun);
        iv_top_right.setOnClickListener(this);

        iv_jinziji = (ImageView) findViewById(R.id.iv_jinziji);
        iv_jinziji.setOnClickListener(this);
        iv_taren = (ImageView) findViewById(R.id.iv_taren);
        iv_taren.setOnClickListener(this);

        iv_checkbox_only_myself = (ImageView) findViewById(R.id.iv_checkbox_only_myself);
        iv_checkbox_others = (ImageView) findViewById(R.id.iv_checkbox_others);
    }

    @Override
    protected void initData() {
        showChecked();
    }

    private void showChecked() {
        // The two images always show opposite states, so exactly one option looks checked: true
        // checks the others option, and false checks only-myself.
        iv_checkbox_only_myself.setImageResource(is_open ? R.drawable.checkbox2_normal : R.drawable.checkbox2_pressed);
        iv_checkbox_others.setImageResource(is_open ? R.drawable.checkbox2_pressed : R.drawable.checkbox2_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_jinziji:
                is_open = false;
                showChecked();
                break;
            case R.id.iv_taren:
                is_open = true;
                showChecked();
                break;
            case R.id.iv_top_right:
                // The choice reaches the server only here; tapping the options changes only local
                // state.
                new ZuJiSheZhiOpenTask(record_id, is_open, new SimpleTaskListener() {

                    @Override
                    public void success(JSONObject data) {
                        ToastUtil.showMessage("设置足迹权限成功");
                        finish();
                    }

                    // On failure the screen stays open with the choice kept, so save can be tapped
                    // again.
                    @Override
                    public void failure(String errorCode, String message) {

                    }
                }).execute();
                break;
            default:
                break;
        }
    }
}
