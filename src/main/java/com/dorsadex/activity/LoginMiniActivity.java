/*
 * Compact version of the phone and social login screen. It runs the same chain: a LoginTask,
 * QQAuthLoginTask or WechatAuthLoginTask result gives a user_id, loginSuccessCallback fetches and
 * stores the User, and loginHuanXin logs into the chat client and opens ShiJiActivity. Unlike the
 * full screen, it has no title bar and no forgot-password button, does not check the network
 * before a phone login, closes through iv_x, and logs platform authorization errors.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.utils.HashMapUtils;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.dorsadex.R;
import com.dorsadex.model.PlatformType;
import com.dorsadex.model.QQUser;
import com.dorsadex.model.User;
import com.dorsadex.model.WechatUser;
import com.dorsadex.task.GetUserInfoTask;
import com.dorsadex.task.LoginTask;
import com.dorsadex.task.QQAuthLoginTask;
import com.dorsadex.task.WechatAuthLoginTask;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMiniActivity extends BaseActivity implements OnClickListener{
	/**
	 * Used as the tag for this class's chat-login log lines.
	 */
	protected static final String TAG = LoginMiniActivity.class.getSimpleName();
	private Button btn_login;
	private ImageView iv_register;
	private EditText et_phone;
	private EditText et_login_pwd;
	private ImageView iv_x;
	private ImageView iv_weixin;
	private ImageView iv_qq;
	/**
	 * Null when the launching intent carries no extra under this key.
	 */
	private String loginSuccessToClassName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; calling it afterwards makes
		// Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_mini);
		// The sharing SDK is set up before any click listener exists, so authorize can rely on it.
		ShareSDK.initSDK(this);
		initView();
	}

	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		loginSuccessToClassName = this.getIntent().getStringExtra("loginSuccessToClassName");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		iv_register = (ImageView) findViewById(R.id.iv_register);
		iv_register.setOnClickListener(this);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_weixin.setOnClickListener(this);
		iv_x = (ImageView) findViewById(R.id.iv_x);
		iv_x.setOnClickListener(this);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		
		
		// The password field does not respond to long click, and the callback below blocks the
		// selection menu, so its text cannot be copied out.
		et_login_pwd.setLongClickable(false);
		et_login_pwd.setCustomSelectionActionModeCallback(customActionModeCallback);
	
	}
	 
	/**
	 * Built when the activity object is created, so it already exists when initView hands it to
	 * the password field.
	 */
	private ActionMode.Callback customActionModeCallback = new ActionMode.Callback() {
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		} // 在onCreateActionMode之后被调用，每当 ActionMode 要被刷新的时候调用。
		public void onDestroyActionMode(ActionMode mode) { } // 在操作模式将要被销毁的时候调用
		// Returning false here stops the action mode from starting at all.
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}// New ActionMode 为创建菜单项和上下文模式的其他设置时被调用
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		} // 当用户选择一个菜单项时调用
	};

	//^[1][3-9][0-9]{9}$
	public static boolean isMobile(String str) { 
        Pattern p = null; 
        Matcher m = null; 
        boolean b = false; 
        // Matches 11 digits whose first digit is 1 and second is 3 to 9. For example,
        // "15900001111" passes and "11900001111" fails.
        p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号 
        m = p.matcher(str); 
        b = m.matches(); 
        return b; 
    } 	

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// The Intent is used only by the register case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_login:
			// Without a network check, an offline tap reaches LoginTask and ends in its failure
			// toast.
			if(StringUtils.isBlank(et_phone.getText().toString())){
				ToastUtil.showMessage("手机号不能为空");
			}else if(!isMobile(et_phone.getText().toString())){
				ToastUtil.showMessage("手机号不合法");
			}else if(StringUtils.isBlank(et_login_pwd.getText().toString())){
				ToastUtil.showMessage("密码不能为空");
			}else{
				// The phone and password are read again from the fields here. Both have already
				// passed the checks above.
				new LoginTask(et_phone.getText().toString(), et_login_pwd.getText().toString(), 
						new SimpleTaskListener(){
							@Override
							public void success(JSONObject data) {
								try {
									// If "user_id" is missing, the JSONException is only printed
									// and no further step runs.
									final String userId = data.getString("user_id");
									loginSuccessCallback(userId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void failure(String errorCode,String message) {
								 // The same message appears for every failure code.
								 ToastUtil.showMessage("手机号或密码错误");
							}	
						}
					).execute();
			}
			break;
		case R.id.iv_register:
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_weixin:
			authorize(this,Wechat.NAME,new LoginPlatformActionListener());
			break;
		case R.id.iv_qq:
			authorize(this,QQ.NAME,new LoginPlatformActionListener());
			break;
		case R.id.iv_x:
			finish();
			break;
		}
	}
	
	/**
	 * Runs after any of the three logins succeeds. It fetches the profile, stores it, and then
	 * starts the chat login.
	 */
	public void loginSuccessCallback(final String userId) {
		new GetUserInfoTask(userId, new SimpleTaskListener(){
			@Override
			public void success(JSONObject data) {
				Gson gson = new Gson();
		    	// The response JSON is bound to User through Gson's field-name matching.
		    	User user = gson.fromJson(data.toString(), User.class);
		    	// The profile is stored first, because the chat login's success handler reads the
		    	// nickname back through UserUtils.getLoginUser().
		    	UserUtils.setLocalStorageUserData(user);
				loginHuanXin(userId, user);
			}

			@Override
			public void failure(String errorCode, String message) {
				 ToastUtil.showMessage("网络超时");
			}
		}).execute();
	}
	
	/**
	 * Chat login with the app user id as the username. On success it loads groups and
	 * conversations, sets the nickname and avatar, and opens ShiJiActivity.
	 */
	protected void loginHuanXin(final String un, final User user) {
		// A single fixed password is used for every user.
		final String pw = "HUANXIN_PASSWORD_PLACEHOLDER";
		Log.d(TAG, "login: huanxin " + un);
		EMClient.getInstance().login(un, pw, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				Log.d(TAG, "login: onSuccess");
				// Local chat data is loaded into memory before the next screen opens.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// A false result is only logged, and the flow carries on.
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
						UserUtils.getLoginUser().getNickname());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(user.getNickname());
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(user.getHead_url());

				// This screen is not finished, so Back returns to it.
				Intent intent = new Intent();
				intent.setClass(LoginMiniActivity.this, ShiJiActivity.class);
				startActivity(intent);
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.d(TAG, "login: onProgress");
			}

			@Override
			public void onError(final int code, final String message) {
				Log.d(TAG, "login: onError: " + code);
				// The toast is posted to the main thread because this callback's thread is not
				// fixed.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 * Attaches the listener, then asks for user info; a fresh authorization is started only when
	 * the platform is not already valid.
	 */
	public static void authorize(Context context,String platform,PlatformActionListener platformActionListener) {
		Platform plat = ShareSDK.getPlatform(context, platform);
		plat.setPlatformActionListener(platformActionListener);
		plat.showUser(null);//授权并获取用户信息
		if (!plat.isValid()) {
			plat.authorize();
		}
	}

	/**
	 * Turns the platform's user-info result into a backend auth request for QQ or WeChat.
	 */
	class LoginPlatformActionListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// Only user-info completions go on to a backend login.
			if (action == Platform.ACTION_USER_INFOR) {
				//获取登录用户信息
				PlatformDb platDB = platform.getDb();//获取数平台数据DB
				//通过DB获取各种数据
				String token = platDB.getToken();
				String gender = platDB.getUserGender();
				String icon = platDB.getUserIcon();
				String user_id = platDB.getUserId();
				String name = platDB.getUserName();
				Gson gson = new Gson();
				// The response map goes through JSON so Gson can build the platform-specific user
				// object.
				String hashMapToJson = HashMapUtils.hashMapToJson(res);
				if (platDB.getPlatformNname().equals(QQ.NAME)) {
					int authType = PlatformType.QQ.getCode();
					QQUser qqUser = gson.fromJson(hashMapToJson, QQUser.class);
					// The QQ uid is overwritten with the id held in the platform database.
					qqUser.setUid(platDB.getUserId());
					new QQAuthLoginTask(qqUser,new SimpleTaskListener() {
						
						@Override
						public void success(JSONObject data) {
							try {
								final String user_id = data.getString("user_id");
								loginSuccessCallback(user_id);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failure(String errorCode, String message) {
							// Unlike the WeChat branch, the QQ failure also logs the error code
							// and message.
							Log.d("debug", "授权登录失败errorCode:"+errorCode+",message:"+message);
							ToastUtil.showMessage("授权登录失败");
						}
					}).execute();
				}else if (platDB.getPlatformNname().equals(Wechat.NAME)) {
					int authType = PlatformType.WECHAT.getCode();
					// The WeChat user is built only from the response map; no uid is set from the
					// database.
					WechatUser wechatUser = gson.fromJson(hashMapToJson, WechatUser.class);
					new WechatAuthLoginTask(wechatUser,new SimpleTaskListener() {
						@Override
						public void success(JSONObject data) {
							try {
								final String user_id = data.getString("user_id");
								loginSuccessCallback(user_id);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failure(String errorCode, String message) {
							ToastUtil.showMessage("授权登录失败");
						}
					}).execute();
				}
			}
		}

		/**
		 * A platform error is logged but gives the user no toast, and a cancel does nothing.
		 */
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Log.d("debug", "授权登录发生错误");
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {}
		
	}
}
