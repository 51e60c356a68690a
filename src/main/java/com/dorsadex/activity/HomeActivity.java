/*
 * Landing screen that sends taps on its images to ShiJiActivity, to MyActivity, or to a
 * not-yet-open toast. On creation it wires the views and starts an update check. Then, if an app
 * user is logged in, it signs that user into the Hyphenate chat client, using the user id as the
 * chat name. A successful chat login loads groups and conversations and stores the nickname and
 * avatar for the chat UI.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.dorsadex.R;
import com.dorsadex.model.User;
import com.dorsadex.task.UpdateVersionTask;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

/**
 * 首页
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	
	private String TAG = "HomeActivity";
	
	/**
	 * 进入 ShiJiActivity 的按钮
	 */
	private ImageView iv_shiji;
	
	/**
	 * 我的按钮
	 */
	private ImageView iv_my;
	
	/**
	 * 白吃夺宝入口（暂未开放）
	 */
	private ImageView iv_mianfeiyiqichi;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		initView();
		
		//检查更新
		UpdateVersionTask task = new UpdateVersionTask(this, null, false);
		// Started on every creation and before initData, so the update check does not depend on
		// the user being logged in.
		task.execute();
		
		initData();

	}

	@Override
	protected void initView() {
		iv_shiji = (ImageView) findViewById(R.id.iv_shiji);
		iv_shiji.setOnClickListener(this);
		
		iv_my = (ImageView) findViewById(R.id.iv_my);
		iv_my.setOnClickListener(this);
		
		iv_mianfeiyiqichi = (ImageView) findViewById(R.id.iv_mianfeiyiqichi);
		iv_mianfeiyiqichi.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()){
		case R.id.iv_shiji:
			intent.setClass(this,ShiJiActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_my:
			intent.setClass(this,MyActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_mianfeiyiqichi:
			ToastUtil.showMessage("白吃夺宝暂未开放，敬请期待~");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// With no logged-in app user, the chat login is skipped entirely.
		if(UserUtils.isLogin()){
			User loginUser = UserUtils.getLoginUser();
			//登录环信
			loginHuanXin(loginUser.getUser_id(), loginUser);
		}
	}
	
	protected void loginHuanXin(String un,final User user) {
		String pw = "YOUR_HUANXIN_PASSWORD";
        Log.d(TAG, "login: 环信 " + un);
        
        EMClient.getInstance().login(un, pw, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				Log.d(TAG, "环信login: onSuccess");
				
				// Loads the client's groups and conversations right after login so the chat
				// screens have them at hand.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// 更新当前用户的nickname
				if(UserUtils.isLogin()){
					// Reads the nickname again from UserUtils instead of the captured user; a
					// false return is only logged.
					boolean updatenick = EMClient.getInstance().updateCurrentUserNick(UserUtils.getLoginUser().getNickname().trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
				}
				
				// 保存当前用户的昵称和头像
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(user.getNickname()); // user的昵称
				// The profile manager receives the nickname and head_url of the user passed in
				// from initData.
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(user.getHead_url()); // user的头像地址
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.d(TAG, "login: onProgress");
			}

			@Override
			public void onError(int code, final String message) {
				Log.d(TAG, "login: onError: " + code);
				// The toast is posted through runOnUiThread so it can be shown whichever thread
				// delivers the error.
				runOnUiThread(new Runnable() {
					
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
			}
		});

	}
	
}
