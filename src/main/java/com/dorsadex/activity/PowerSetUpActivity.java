/*
 * Lets the user pick who may see their footprints, stores the pick in is_open, and sends it to the
 * server with BatchSetUpZuJiPowerTask only when the top-right save image is tapped. Tapping a row
 * updates both checkbox images so only the chosen one shows as pressed. Nothing is loaded from the
 * server, and the checkbox images start as the layout defines them.
 */
package com.dorsadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldanex.common.listener.SimpleTaskListener;
import com.dorsadex.R;
import com.dorsadex.task.BatchSetUpZuJiPowerTask;
import com.dorsadex.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 足迹权限设置
 * 
 * Chooses whether footprints are visible only to the user or to others. The choice is sent to
 * the server only when the save button is tapped.
 */
public class PowerSetUpActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_title_bar_center;
    private ImageView ivCancel;
    private ImageView iv_top_right;

    private ImageView iv_checkbox_only_myself, iv_checkbox_others;
    private LinearLayout ll_only_myself, ll_others;

    /**
     * false means only the user and true means others. It starts false, so saving without tapping
     * a row sends false.
     */
    private boolean is_open = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_set_up);
        initView();
    }

    @Override
    protected void initView() {
        iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        iv_title_bar_center.setOnClickListener(this);
        iv_title_bar_center.setBackgroundResource(R.drawable.lable_quanxianshezhi);

        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);

        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setImageResource(R.drawable.lable_baocun);
        iv_top_right.setOnClickListener(this);
        // The save image is shown and wired here; its tap is the only place the setting leaves
        // this screen.
        iv_top_right.setVisibility(View.VISIBLE);

        ll_only_myself = (LinearLayout) findViewById(R.id.ll_only_myself);
        ll_only_myself.setOnClickListener(this);
        ll_others = (LinearLayout) findViewById(R.id.ll_others);
        ll_others.setOnClickListener(this);

        iv_checkbox_only_myself = (ImageView) findViewById(R.id.iv_checkbox_only_myself);
        iv_checkbox_others = (ImageView) findViewById(R.id.iv_checkbox_others);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.ll_only_myself:
                // Both images are set on every tap, so exactly one checkbox shows as pressed after
                // any row tap.
                is_open = false;
                iv_checkbox_others.setImageResource(R.drawable.checkbox2_normal);
                iv_checkbox_only_myself.setImageResource(R.drawable.checkbox2_pressed);
                break;
            case R.id.ll_others:
                is_open = true;
                iv_checkbox_only_myself.setImageResource(R.drawable.checkbox2_normal);
                iv_checkbox_others.setImageResource(R.drawable.checkbox2_pressed);
                break;
            case R.id.iv_top_right:
                // Sends is_open as it is at the moment of tapping save. On success only a toast is
                // shown, and the screen stays open; a failure is ignored.
                new BatchSetUpZuJiPowerTask(is_open, new SimpleTaskListener() {
                    
                    @Override
                    public void success(JSONObject data) {
                        ToastUtil.showMessage("设置足迹权限成功");
                    }
                    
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
