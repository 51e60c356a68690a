/*
 * Drives a phone-number registration screen: the user picks a province and then a city from two
 * dropdown popups, requests an SMS code, and submits the form. The province list is loaded once
 * when the view is built. Choosing a province clears the city, builds a new city adapter and
 * reloads cities for that province id. Requesting a code first asks the server whether the number
 * is already taken; only if it is not does the screen start a 30-second countdown, send the code
 * and store the returned code in checkCode. Registering checks the form locally, compares the
 * typed code with checkCode, then sends the register request and, on success, saves the user and
 * opens the next screen.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.google.gson.Gson;
import com.dorsadex.R;
import com.dorsadex.adapter.CityAdapter;
import com.dorsadex.adapter.ProvinceAdapter;
import com.dorsadex.model.City;
import com.dorsadex.model.Province;
import com.dorsadex.model.User;
import com.dorsadex.task.ExistUserByPhoneNumberTask;
import com.dorsadex.task.GetCityListTask;
import com.dorsadex.task.GetProvinceListTask;
import com.dorsadex.task.RegisterTask;
import com.dorsadex.task.SendPhoneCheckCodeTask;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone, et_login_pwd, et_checkcode;

	private Button btn_reg, btn_get_checkcode;
	private ImageButton ib_agreement_checkbox;// 《用户注册协议》 单选按钮
	/**
	 * Starts true, so the agreement counts as accepted until the checkbox is first tapped; each
	 * tap flips it, and the register case stops while it is false.
	 */
	private boolean is_agree_agreement = true; // 是否同意"用户注册协议"

	private ImageView iv_to_login;

	private TimeCounter counter; // 验证码 倒计时

	private ImageView title_bar_center, ivCancel;

	private TextView tv_select_province, tv_select_city; // 选择省/选择市
	private ImageView iv_agreement;
	// 省列表
	private ListView lvProvince;
	private ProvinceAdapter provinceAdapter;
	// 市列表
	private ListView lvCity;
	private CityAdapter cityAdapter;

	/**
	 * Built on the first tap of the matching text view, so both stay null until then; the list
	 * views they wrap are created earlier in initPopupWindows.
	 */
	private PopupWindow cityPop, provincePop;

	/**
	 * Blank means nothing is chosen; the city popup opens only when selectProvinceeId is not
	 * blank, and both ids go to RegisterTask as they stand.
	 */
	private String selectProvinceeId, selectCityId;

	/**
	 * Stays null until SendPhoneCheckCodeTask succeeds, so registering before a code arrives fails
	 * the equality check in the register case.
	 */
	private String checkCode; // 后台返回的check code

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void initView() {
		title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
		title_bar_center.setBackgroundResource(R.drawable.title_zhuce);
		title_bar_center.setVisibility(View.VISIBLE);

		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);

		// 选择省份
		tv_select_province = (TextView) findViewById(R.id.tv_select_province);
		tv_select_province.setOnClickListener(this);

		// 选择市份
		tv_select_city = (TextView) findViewById(R.id.tv_select_city);
		tv_select_city.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);

		btn_get_checkcode = (Button) findViewById(R.id.btn_get_checkcode);
		btn_get_checkcode.setOnClickListener(this);

		ib_agreement_checkbox = (ImageButton) findViewById(R.id.ib_agreement_checkbox);
		ib_agreement_checkbox.setOnClickListener(this);

		iv_to_login = (ImageView) findViewById(R.id.iv_to_login);
		iv_to_login.setOnClickListener(this);

		// Runs for 30000 ms with a tick every 1000 ms, so the button counts down in whole seconds
		// (remaining milliseconds divided by 1000) while it is disabled.
		counter = new TimeCounter(1000 * 30, 1000);

		iv_agreement = (ImageView) findViewById(R.id.iv_agreement);
		iv_agreement.setOnClickListener(this);

		// Inflates both dropdown lists and starts the province download here, so the province list
		// can fill before the user first taps it.
		initPopupWindows(getLayoutInflater());
	}

	/**
	 * Each list is inflated with no parent, because it becomes a popup's content view rather than
	 * part of the activity layout.
	 */
	private void initPopupWindows(LayoutInflater inflater) {
		lvProvince = (ListView) inflater.inflate(
				R.layout.listview_select_city, null);

		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon,
					long id) {
				// Marks the tapped row for the adapter, then invalidates the list so the rows
				// redraw with the new selection.
				provinceAdapter.setSelectItem(positon);
				provinceAdapter.notifyDataSetInvalidated();
				Province item = provinceAdapter.getItem(positon);
				// A row with a blank id acts as a placeholder: the label falls back to the select
				// prompt, and the blank id is still stored, which keeps the city popup closed.
				if (StringUtils.isNotBlank(item.getId())) {
					tv_select_province.setText(item.getName());
				} else {
					tv_select_province.setText("请选择");
				}

				selectProvinceeId = item.getId(); // 记住选中的省编号

				// Changing province resets any chosen city, because the old city id belongs to the
				// previous province's list.
				selectCityId = "";
				tv_select_city.setText("请选择");

				provincePop.dismiss();

				// Runs only after selectProvinceeId is set, since loadCityList passes that id to
				// the city request.
				loadCityList(); // 加载市列表

			}
		});
		// The task is given the adapter and fills it when its response arrives; the adapter is
		// attached to the list right after, so rows appear once it updates.
		provinceAdapter = new ProvinceAdapter(inflater);
		new GetProvinceListTask(this, provinceAdapter).execute();
		lvProvince.setAdapter(provinceAdapter);

		lvCity = (ListView) inflater.inflate(R.layout.listview_select_city,
				null);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon,
					long id) {
				cityAdapter.setSelectItem(positon);
				cityAdapter.notifyDataSetInvalidated();
				City item = cityAdapter.getItem(positon);
				if (StringUtils.isNotBlank(item.getId())) {
					tv_select_city.setText(item.getName());
				} else {
					tv_select_city.setText("请选择");
				}

				// A placeholder row stores a blank id here too, and RegisterTask receives it
				// unchanged.
				selectCityId = item.getId(); // 记住选中的市编号

				cityPop.dismiss();

			}
		});

	}

	/**
	 * Builds a new CityAdapter for every province choice, so rows from the previous province do
	 * not stay while the new request runs; lvCity and cityPop are reused.
	 */
	private void loadCityList() {
		cityAdapter = new CityAdapter(getLayoutInflater());
		new GetCityListTask(this, cityAdapter, selectProvinceeId).execute();
		lvCity.setAdapter(cityAdapter);
	}

	/**
	 * The fixed size set below replaces the WRAP_CONTENT values given to the constructor; setWidth
	 * and setHeight take pixels, so the popup is 125 by 273 pixels.
	 */
	public void initProvincePop() {
		provincePop = new PopupWindow(lvProvince, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		provincePop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_select_city));
		provincePop.setHeight(273);
		provincePop.setWidth(125);
	}

	/**
	 * Same setup as initProvincePop, wrapping lvCity.
	 */
	public void initCityPop() {
		cityPop = new PopupWindow(lvCity, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		cityPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_select_city));
		cityPop.setHeight(273);
		cityPop.setWidth(125);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any pending ticks from changing btn_get_checkcode after the screen is
		// gone.
		counter.cancel();
		super.onDestroy();
	}

	/**
	 * 
	 * 静默验证码倒计时
	 * 
	 */
	public class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			// 参数millisInFuture表示以毫秒为单位 倒计时的总数
			// 参数countDownInterval表示 间隔 多少毫秒 调用一次 onTick 方法
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 如果计时器正常结束，则执行此方法
			btn_get_checkcode.setClickable(true);
			btn_get_checkcode.setText("");
			btn_get_checkcode
					.setBackgroundResource(R.drawable.button_get_checkcode_again);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			btn_get_checkcode.setBackgroundResource(R.drawable.button_get_checkcode_gray);
			btn_get_checkcode.setClickable(false);
			btn_get_checkcode.setText((millisUntilFinished / 1000) + "秒");
		}
	}

	/**
	 * Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more; for
	 * example, 13912345678 passes, 12912345678 fails on the second digit, and 1391234567 fails on
	 * length.
	 */
	public static boolean isMobile(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// 第1位必须是1，后面是3到9中的一个，然后是0-9的任意9位
		p = Pattern.compile("^[1][3-9][0-9]{9}$");
		m = p.matcher(str);
		b = m.matches();
		return b;
	}

	@Override
	public void onClick(View v) {
		// Only the agreement and login cases use this intent; the register success callback builds
		// its own.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.btn_get_checkcode: // 点击【再次获取】时
			// The blank check and the format check both run before any network call.
			if (StringUtils.isBlank(et_phone.getText().toString())) {
				ToastUtil.showMessage("手机号不能为空");
				return;
			}

			if (!isMobile(et_phone.getText().toString())) {
				ToastUtil.showMessage("手机号不合法");
				return;
			}

			/* 注册手机号是否已经存在 */
			new ExistUserByPhoneNumberTask(et_phone.getText().toString(),
					new SimpleTaskListener() {

						@Override
						public void success(JSONObject data) {
							boolean is_exist;
							try {
								// A missing is_exist key throws JSONException, which is only
								// logged, so neither the countdown nor the SMS request starts.
								is_exist = data.getBoolean("is_exist");

								if (is_exist) {
									ToastUtil.showMessage("手机号已存在，请更换手机号");
								} else {
									/* 开始计时 */
									counter.start();
									ToastUtil.showMessage("验证码已发送,"
											+ "请注意查收...");
									/* 发送手机验证码 */
									new SendPhoneCheckCodeTask(et_phone.getText()
											.toString(), new SimpleTaskListener() {
										@Override
										public void success(JSONObject data) {
											try {
												// Keeps the server's code for the local comparison
												// in the register case.
												checkCode = data.getString("check_code");
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void failure(String errorCode,
												String message) {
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

			break;

		case R.id.iv_cancel:
			finish();
			break;

		case R.id.tv_select_province:
			// The popup is built on the first tap and then reused; a tap while it is showing
			// closes it.
			if (provincePop == null) {
				initProvincePop();
			}
			if (!provincePop.isShowing()) {
				provincePop.showAsDropDown(tv_select_province, -13, 25);
			} else {
				provincePop.dismiss();
			}
			break;

		case R.id.tv_select_city:
			// Cities depend on the chosen province, so without a province id a prompt is shown
			// instead of the popup.
			if (StringUtils.isNotBlank(selectProvinceeId)) {
				if (cityPop == null) {
					initCityPop();
				}
				if (!cityPop.isShowing()) {
					cityPop.showAsDropDown(tv_select_city, -13, 25);
				} else {
					cityPop.dismiss();
				}
			} else {
				ToastUtil.showMessage("请先选择省份");
			}
			break;

		case R.id.btn_reg:// 注册
			// Checks run in a fixed order and stop at the first failure, each with its own toast:
			// agreement, blank phone, phone format, blank code, blank password, then code
			// mismatch.
			if (!is_agree_agreement) {
				ToastUtil.showMessage("请阅读并同意用户协议");

				return;
			}

			// 手机号是否合法？
			if (StringUtils.isBlank(et_phone.getText().toString())) {
				ToastUtil.showMessage("手机号不能为空");
				return;
			}

			if (!isMobile(et_phone.getText().toString())) {
				ToastUtil.showMessage("手机号不合法");
				return;
			}

			// 手机验证码是否为空？
			if (StringUtils.isBlank(et_checkcode.getText().toString())) {
				ToastUtil.showMessage("验证码不能为空");
				return;
			}

			// 密码是否为空？
			if (StringUtils.isBlank(et_login_pwd.getText().toString())) {
				ToastUtil.showMessage("密码不能为空");
				return;
			}

			// 验证码是否正确？
			if (!et_checkcode.getText().toString().equals(checkCode)) {
				ToastUtil.showMessage("验证码输入错误,请重新输入");
				return;
			}

			/* 开始注册 */
			new RegisterTask(et_phone.getText().toString(), et_login_pwd.getText()
					.toString(), selectProvinceeId, selectCityId, et_checkcode
					.getText().toString(), new SimpleTaskListener() {
				@Override
				public void success(JSONObject data) {

					ToastUtil
							.showMessage("注册成功，请坐稳扶好，即将进入登录页面...");
					// Gson maps the whole success payload onto User by field name, and the user is
					// stored locally before ShiJiActivity starts; this activity is not finished.
					Gson gson = new Gson();
					User user = gson.fromJson(data.toString(), User.class);
					UserUtils.setLocalStorageUserData(user);

					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, ShiJiActivity.class);
					startActivity(intent);
				}

				@Override
				public void failure(String errorCode, String message) {
					ToastUtil.showMessage("注册失败");
				}
			}).execute();

			break;

		case R.id.ib_agreement_checkbox: // 同意用户协议 单选按钮

			// Flips the flag and swaps the checkbox image to match the new state.
			is_agree_agreement = !is_agree_agreement;
			if (is_agree_agreement) {
				ib_agreement_checkbox
						.setImageResource(R.drawable.button_reg_checkbox_normal);
			} else {
				ib_agreement_checkbox
						.setImageResource(R.drawable.button_reg_checkbox_pressed);
			}
			break;

		case R.id.iv_agreement:// 点击"《用户注册协议》"
			// WebViewActivity receives a drawable id for its title and the address of the page to
			// load.
			intent.putExtra("title_rid", R.drawable.lable_yonghuzhucexieyi);
			intent.putExtra("url",
					"http://food.example/FanWap/agreement.html");
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;

		case R.id.iv_to_login: // 返回登录页面
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		}
	}
}
