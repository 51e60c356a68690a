/*
 * Walks a user through resetting a password in three panels, shown one after another by changing
 * their visibility. The first panel checks the phone number's format and asks the server whether
 * the number is registered. It also compares the typed code with checkcode1, which is generated
 * locally and shown on screen. The second panel requests an SMS code, starts a 30-second
 * TimeCounter that locks the request button, and compares the input with checkCode2 from the send
 * response. The third panel checks that both password fields match, submits the phone, new
 * password and SMS code, and then opens LoginActivity.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.utils.CheckCodeUtils;
import com.dorsadex.R;
import com.dorsadex.task.ExistUserByPhoneNumberTask;
import com.dorsadex.task.ModifyLoginPwdByPhoneNumberTask;
import com.dorsadex.task.SendPhoneCheckCodeTask;
import com.dorsadex.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_title_bar_center;

	/**
	 * Panels for the three steps; onClick only hides one and shows the next, so the screen can
	 * only move forward or be closed through iv_cancel.
	 */
	private LinearLayout ll_step1,ll_step2,ll_step3;
	
	private EditText et_phone;
	
	private TextView tv_checkcode1,tv_phone;
	
	private EditText et_checkcode1,et_checkcode2;
	
	private Button btn_next1,btn_get_checkcode,btn_next2;
	
	private EditText et_pwd1,et_pwd2;
	
	private Button btn_submit;
	
	/**
	 * 第一步的本地生成验证码
	 */
	private String checkcode1; 

	
	/**
	 * 第二次短信验证码
	 */
	private String checkCode2;
	
	/**
	 * Created once in initView with 30000 ms in total and 1000 ms ticks, so the SMS button stays
	 * locked for about 30 seconds; it is cancelled in onDestroy.
	 */
	private TimeCounter counter;
	
	private ImageView ivCancel;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
	}

	@Override
	protected void initView() {
		int title_rid = getIntent().getIntExtra("title_rid", R.id.iv_title_bar_center);
		iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
		iv_title_bar_center.setBackgroundResource(title_rid);
		iv_title_bar_center.setVisibility(View.VISIBLE);
		
		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);
		
		
		ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
		ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
		ll_step3 = (LinearLayout) findViewById(R.id.ll_step3);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Checks registration as soon as the phone field loses focus, so an unknown number is
		// flagged early; blank input skips the request, and a failed request shows nothing.
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
			public void onFocusChange(View v, boolean hasFocus) {
		        if (!hasFocus) {
					if(StringUtils.isNotBlank(et_phone.getText().toString())){
						new ExistUserByPhoneNumberTask(et_phone.getText().toString(), new SimpleTaskListener() {
							@Override
							public void success(JSONObject data) {
								try {
									boolean is_exist = data.getBoolean("is_exist");
									if(!is_exist){
										ToastUtil.showMessage("该手机号尚未注册");
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							
							@Override
							public void failure(String errorCode, String message) {
							}
						}).execute();
					}
		        }
		    }
		});
		
		tv_checkcode1 = (TextView) findViewById(R.id.tv_checkcode1);
		tv_checkcode1.setOnClickListener(this);
		
		et_checkcode1 = (EditText) findViewById(R.id.et_checkcode1);
		
		et_checkcode2 = (EditText) findViewById(R.id.et_checkcode2);
		
		btn_next1 = (Button) findViewById(R.id.btn_next1);
		btn_next1.setOnClickListener(this);
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		btn_get_checkcode = (Button) findViewById(R.id.btn_get_checkcode);
		btn_get_checkcode.setOnClickListener(this);
		
		btn_next2 = (Button) findViewById(R.id.btn_next2);
		btn_next2.setOnClickListener(this);
		
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		counter = new TimeCounter(30000,1000);
		// Fills checkcode1 and its label once at start; tapping the label makes a new code, and
		// any code typed before that no longer matches.
		reloadCheckcode1();
		
		
	}
	
	private void reloadCheckcode1(){
		checkcode1 = CheckCodeUtils.get4byteCharCode();
		tv_checkcode1.setText(checkcode1);
	}
	
	/**
	 * Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9: 13912345678
	 * passes, while 12912345678 and the 10-digit 1391234567 fail.
	 */
	public static boolean isMobile(String phone) {  
        Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号  
        Matcher m = pattern.matcher(phone);  
        return m.matches();  
    } 
	

	@Override
	public void onClick(View v) {
		// Final because the submit success callback fills in this intent and launches it later.
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_checkcode1://刷新验证码
			reloadCheckcode1();
			break;
		case R.id.btn_next1:
			if(StringUtils.isBlank(et_phone.getText().toString() )){
				ToastUtil.showMessage("手机号不能为空");
			}else if (!isMobile(et_phone.getText().toString())){
				ToastUtil.showMessage("手机号不合法");
			}else{
				// The captcha is checked only inside the success callback, after the server
				// confirms the number exists, so an unregistered number is reported before a wrong
				// code.
				new ExistUserByPhoneNumberTask(et_phone.getText().toString(), new SimpleTaskListener() {
					@Override
					public void success(JSONObject data) {
						try {
							boolean is_exist = data.getBoolean("is_exist");
							if(!is_exist){
								ToastUtil.showMessage("该手机号尚未注册");
							}else if(StringUtils.isBlank(et_checkcode1.getText().toString() )){
								ToastUtil.showMessage("验证码不能为空");
							}else if(et_checkcode1.getText().toString().equals(checkcode1)){
								ll_step1.setVisibility(View.GONE);
								ll_step2.setVisibility(View.VISIBLE);
								tv_phone.setText(et_phone.getText().toString());
							}else{
								ToastUtil.showMessage("验证码输入不正确");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					@Override
					public void failure(String errorCode, String message) {
						ToastUtil.showMessage(message + "(" + errorCode + ")");
					}
				}).execute();
				
			}
			break;
		case R.id.btn_get_checkcode://发送短信验证码
			if(StringUtils.isBlank(et_phone.getText().toString() )){
				ToastUtil.showMessage("手机号不能为空");
			}else if (!isMobile(et_phone.getText().toString())){
				ToastUtil.showMessage("手机号不合法");
			}else{
				new ExistUserByPhoneNumberTask(et_phone.getText().toString(), new SimpleTaskListener() {
					@Override
					public void success(JSONObject data) {
						try {
							boolean is_exist = data.getBoolean("is_exist");
							if(!is_exist){
								ToastUtil.showMessage("该手机号尚未注册");
							}else{
								//开启计时器
								counter.start();
								// The countdown and this toast start before the SMS request
								// returns, so the button stays locked even if sending then fails.
								ToastUtil.showMessage("验证码已发送,请注意查收...");
								//发送短信验证码
								new SendPhoneCheckCodeTask(et_phone.getText().toString(), new SimpleTaskListener() {
									@Override
									public void success(JSONObject data) {
										try {
											// The expected SMS code is taken from the response; if
											// the key is missing, only an error is logged and
											// checkCode2 keeps its earlier value.
											checkCode2 = data.getString("check_code");
										} catch (JSONException e) {
											Log.e("error", e.getMessage());
										}
									}
									@Override
									public void failure(String errorCode, String message) {
										ToastUtil.showMessage(message + "(" + errorCode + ")");
									}
								}).execute();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					@Override
					public void failure(String errorCode, String message) {
						ToastUtil.showMessage(message + "(" + errorCode + ")");
					}
				}).execute();
			}
			break;
		case R.id.btn_next2:
			if(StringUtils.isBlank(et_checkcode2.getText().toString() )){
				ToastUtil.showMessage("验证码不能为空");
			}else if(et_checkcode2.getText().toString().equals(checkCode2)){
				ll_step2.setVisibility(View.GONE);
				ll_step3.setVisibility(View.VISIBLE);
			}else{
				ToastUtil.showMessage("验证码输入不正确");
			}
			break;
		case R.id.btn_submit:
			// The blank checks run before the equality check, so two empty fields report the
			// missing password instead of passing as equal.
			if(StringUtils.isBlank(et_pwd1.getText().toString() )){
				ToastUtil.showMessage("密码不能为空");
			}else if(StringUtils.isBlank(et_pwd2.getText().toString() )){
				ToastUtil.showMessage("确认密码不能为空");
			}else if(!et_pwd1.getText().toString().equals(et_pwd2.getText().toString())){
				ToastUtil.showMessage("确认密码和密码不一致");
			}else{
				//修改密码
				new ModifyLoginPwdByPhoneNumberTask(et_phone.getText().toString(), et_pwd1.getText().toString(), et_checkcode2.getText().toString(), new SimpleTaskListener() {
					
					@Override
					public void success(JSONObject data) {
						// The extra passes this class name to LoginActivity; this screen is not
						// finished here, so it stays below the login screen.
						ToastUtil.showMessage("重置密码成功，请记好您的新密码，请坐稳扶好，即将进入登录页面...");
						intent.putExtra("loginSuccessToClassName", ForgetPwdActivity.this.getClass().getName());
						intent.setClass(ForgetPwdActivity.this,LoginActivity.class);
						startActivity(intent);
					}
					
					@Override
					public void failure(String errorCode, String message) {
						ToastUtil.showMessage("重置密码失败");
					}
				}).execute();
			}
			break;
		case R.id.iv_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that no further ticks change the button after the screen is
		// destroyed.
		counter.cancel();
		super.onDestroy();
	}

	/**
	 * Drives the SMS button: each tick greys it out, blocks clicks and shows the seconds left; on
	 * finish it restores clicks and sets the retry background with empty text.
	 */
	public class TimeCounter extends CountDownTimer {
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			btn_get_checkcode.setClickable(true);
			btn_get_checkcode.setText("");
			btn_get_checkcode.setBackgroundResource(R.drawable.button_get_checkcode_again);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			btn_get_checkcode.setBackgroundResource(R.drawable.button_get_checkcode_gray);
			btn_get_checkcode.setClickable(false);
			// Integer division truncates, so 29500 ms left shows "29秒".
			btn_get_checkcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void initData() {
		
	}

}
