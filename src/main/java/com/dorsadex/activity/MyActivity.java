/*
 * Shows the "my" page: the app version, and either the logged-in user's nickname, signature and
 * avatar or a login prompt. It also routes taps to settings, the version check, about, feedback
 * and login. initView binds the views once, and loadData runs on every onResume to refresh the
 * content from UserUtils, so changes made on other screens appear when the user comes back.
 * Login-gated taps open LoginActivity with this class name under the loginSuccessToClassName
 * extra.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.model.User;
import com.dorsadex.task.UpdateVersionTask;
import com.dorsadex.utils.UserUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的
 *
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_cancel;
	private ImageView iv_title_bar_center;
	private ImageView iv_head;

	private TextView tv_nickname;
	private TextView tv_signature;
	private TextView tv_version_code;
	private RelativeLayout rl_shezhi;
	private RelativeLayout rl_version_update;
	private RelativeLayout rl_about_us;
	private RelativeLayout rl_feedback;



	// 已登录
	private LinearLayout ll_already_login;
	// 未登录
	private LinearLayout ll_un_login;

	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadData, not initData, fills this screen, each time it comes into view, so that it
		// shows the current login state; initData is left empty.
		loadData();
	}

	@Override
	protected void initView() {
		
		iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
		iv_title_bar_center.setImageResource(R.drawable.lable_wode);
		iv_title_bar_center.setVisibility(View.VISIBLE);
		
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		iv_cancel.setVisibility(View.VISIBLE);
		
		iv_head = (ImageView)this.findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		
		tv_nickname = (TextView) this.findViewById(R.id.tv_nickname);
		tv_signature = (TextView) this.findViewById(R.id.tv_signature);
		tv_version_code = (TextView) this.findViewById(R.id.tv_version_code);
		
		rl_shezhi= (RelativeLayout)this.findViewById(R.id.rl_shezhi);
		rl_shezhi.setOnClickListener(this);
		
		rl_version_update= (RelativeLayout)this.findViewById(R.id.rl_version_update);
		rl_version_update.setOnClickListener(this);
		
		rl_about_us= (RelativeLayout)this.findViewById(R.id.rl_about_us);
		rl_about_us.setOnClickListener(this);
		
		rl_feedback= (RelativeLayout)this.findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		
		ll_already_login = (LinearLayout) findViewById(R.id.ll_already_login);
		ll_un_login = (LinearLayout) findViewById(R.id.ll_un_login);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The version name comes from the application object and is set again on each resume,
		// along with the rest.
		tv_version_code.setText(String.valueOf(ProfessonFanApplication  .getInstance().getVersionName()));
		// After this branch exactly one of the two layouts is visible: the logged-in block or the
		// login prompt.
		if (UserUtils.isLogin()) {
			ll_un_login.setVisibility(View.GONE);
			ll_already_login.setVisibility(View.VISIBLE);
			User user = UserUtils.getLoginUser();
			tv_nickname.setText(user.getNickname());
			tv_signature.setText(user.getSignature());

			// A blank avatar path means no remote image is loaded.
			if (StringUtils.isNotBlank(user.getHead_url())) {

				// 显示头像
				ImageLoader.getInstance().displayImage(
						ProfessonFanApplication.getInstance().getImgUrl()
								+ user.getHead_url(), iv_head,
						ProfessonFanApplication.getInstance()
								.getDisplayImageOptions());
			} else {
				// A logged-in user without an avatar path gets head_default. Logged-out users get
				// the zhanwei_head image set below.
				iv_head.setImageResource(R.drawable.head_default);
			}
		} else {
			ll_already_login.setVisibility(View.GONE);
			ll_un_login.setVisibility(View.VISIBLE);

			iv_head.setImageResource(R.drawable.zhanwei_head);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_login:
			// Same login route as the settings tap below, passing this class name under the same
			// extra key.
			intent.putExtra("loginSuccessToClassName",MyActivity.class.getName());
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_head:
			// The avatar opens the profile only when the login user has an avatar path; otherwise
			// the tap does nothing.
			if(StringUtils.isNotBlank(UserUtils.getLoginUser().getHead_url()))
			{
			intent.setClass(this, PersonalDataActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.rl_shezhi:
			// Settings need a login. Without one, the tap goes to LoginActivity exactly as the
			// login button does.
			if(UserUtils.isLogin())
			{
				intent.setClass(this, SheZhiActivity.class);
				startActivity(intent);
			}else
			{
				intent.putExtra("loginSuccessToClassName",MyActivity.class.getName());
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_version_update:
			// Starts a new UpdateVersionTask on every tap, whether or not anyone is logged in.
			new UpdateVersionTask(this, null,true).execute();
			break;
		case R.id.rl_about_us:
			// WebViewActivity receives a title image resource and a page address that carries the
			// login user's id as the user_id query parameter.
			intent.putExtra("title_rid", R.drawable.title_about_us);
			intent.putExtra("url", "http://food.example/FanWap/aboutUs.html?user_id=" + UserUtils.getLoginUser().getUser_id());
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_feedback:
			intent.putExtra("title_rid", R.drawable.title_yijianfankui);
			// Same WebViewActivity route as the about entry, with the feedback title image and
			// page.
			intent.putExtra("url", "http://food.example/FanWap/advice.html?user_id=" + UserUtils.getLoginUser().getUser_id());
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_cancel:
			finish();
			break;

		}
	}
}
