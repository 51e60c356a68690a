/*
 * Lets the logged-in user pick a sex from two rows and save it. The sex field holds the current
 * choice as an int id. initData loads it from the stored user and marks the matching checkbox,
 * each row tap overwrites it and swaps the two checkbox images, and the save icon sends it with
 * ModifySexTask. The value is stored locally through UserUtils, and PersonalDataActivity opened,
 * only after a successful reply. A failure shows a timeout toast.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldanex.common.listener.SimpleTaskListener;
import com.dorsadex.R;
import com.dorsadex.model.Sex;
import com.dorsadex.model.User;
import com.dorsadex.task.ModifySexTask;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 性别界面
 *
 */
public class ModifySexActivity extends BaseActivity implements View.OnClickListener {


	private ImageView iv_cancel;
	private RelativeLayout rl_man;
	private RelativeLayout rl_woman;
	private ImageView iv_checkbox_woman;
	private ImageView iv_checkbox_man;
	private ImageView iv_top_right;
	/**
	 * Starting value when the stored user has no sex. Saving without tapping a row sends it
	 * unchanged.
	 */
	private int sex = 1;
	private ImageView iv_title_bar_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_sex);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		rl_man = (RelativeLayout)findViewById(R.id.rl_man);
		rl_man.setOnClickListener(this);
		
		rl_woman = (RelativeLayout)findViewById(R.id.rl_woman);
		rl_woman.setOnClickListener(this);
		
		iv_title_bar_center = (ImageView)findViewById(R.id.iv_title_bar_center);
		iv_title_bar_center.setImageResource(R.drawable.title_xingbie);
		
		iv_cancel = (ImageView)findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		
		iv_checkbox_woman = (ImageView)findViewById(R.id.iv_checkbox_woman);
		iv_checkbox_man = (ImageView)findViewById(R.id.iv_checkbox_man);
		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.lable_baocun);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if(StringUtils.isNotBlank(UserUtils.getLoginUser().getSex()))
		{
			// The stored sex is a numeric string, parsed here so it can be compared with the Sex
			// ids.
			sex = Integer.valueOf(UserUtils.getLoginUser().getSex());
		
		    // If the id matches neither Sex.Man nor Sex.Woman, sex still takes that value, but
		    // neither box is marked.
		    if(sex == Sex.Man.getId())
		    {
		    	iv_checkbox_man.setImageResource(R.drawable.checkbox2_pressed);
		    }else if(sex == Sex.Woman.getId())
		    {
		    	iv_checkbox_woman.setImageResource(R.drawable.checkbox2_pressed);
		    }
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.rl_man:
			sex = Sex.Man.getId();
			// Both images are set on every tap, so exactly one box shows as pressed afterwards,
			// whatever the earlier state was.
			iv_checkbox_woman.setImageResource(R.drawable.checkbox2_normal);
			iv_checkbox_man.setImageResource(R.drawable.checkbox2_pressed);
			break;
		case R.id.rl_woman:
			sex = Sex.Woman.getId();
			iv_checkbox_man.setImageResource(R.drawable.checkbox2_normal);
			iv_checkbox_woman.setImageResource(R.drawable.checkbox2_pressed);
			break;
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.iv_top_right:
			   // Nothing is checked before sending; whatever sex holds at this moment goes to
			   // ModifySexTask.
			   SimpleTaskListener listener = new SimpleTaskListener() {
				
				@Override
				public void success(JSONObject data) {
					ToastUtil.showMessage("修改性别成功~");
					User user = new User();
					// Stored back as a string, the same form that initData parses on the next
					// visit.
					user.setSex(String.valueOf(sex));
					UserUtils.updateUserInfo(user);
					Intent intent = new Intent();
					intent.setClass(ModifySexActivity.this, PersonalDataActivity.class);
					startActivity(intent);
					
				}
				
				@Override
				public void failure(String errorCode, String message) {
					ToastUtil.showMessage("网络超时");
				}
			};
			new ModifySexTask(sex, listener).execute();
			break;
		}
	}
	
}
