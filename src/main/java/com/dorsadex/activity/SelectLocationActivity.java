/*
 * Lets the user type an address and returns it with the coordinates of the location currently
 * stored in the application. An address passed in by the caller pre-fills the field. Cancel
 * finishes with no result. Save checks that the trimmed text is not blank, reads the current
 * location and finishes with RESULT_OK.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择位置：输入地址，返回RESULT_OK和地址 "address"，以及当前位置的 "latitude"、"longitude"
 */
public class SelectLocationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_cancel;
    private ImageView iv_top_right;
    private ImageView iv_title_bar_center;
    private AutoCompleteTextView actv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        iv_title_bar_center.setImageResource(R.drawable.lable_suozaiweizhi);

        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);

        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setImageResource(R.drawable.lable_baocun);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setOnClickListener(this);

        actv_address = (AutoCompleteTextView) findViewById(R.id.actv_address);
    }

    @Override
    protected void initData() {
        String address = getIntent().getStringExtra("address");
        if (StringUtils.isNotBlank(address)) {
            actv_address.setText(address);
            // Putting the cursor at the end lets the user keep typing after the pre-filled text;
            // an address of length 6 puts it after the sixth character.
            actv_address.setSelection(address.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_top_right:
                // Trimmed so that an entry of only spaces counts as blank and is rejected below.
                String address = actv_address.getText().toString().trim();
                if (StringUtils.isBlank(address)) {
                    ToastUtil.showMessage("请输入地址");
                    // Breaking without finish keeps the screen open so the user can correct the
                    // input.
                    break;
                }
                // 坐标取当前定位的位置
                BDLocation location = ProfessonFanApplication.getInstance().getCurrentBDLocation();
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // The coordinates are stored as doubles, so the caller must read them with
                // getDoubleExtra.
                intent.putExtra("latitude", location.getLatitude());
                intent.putExtra("longitude", location.getLongitude());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
