/*
 * Lets the logged-in user edit a personal signature. The field is filled in from the stored user,
 * and the submit icon sends the text with ModifySignatureTask, but only when CheckBlankUtils
 * accepts it. A success updates the local user record through UserUtils and opens
 * PersonalDataActivity, and a failure only shows a toast.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.dorsadex.R;
import com.dorsadex.model.User;
import com.dorsadex.task.ModifySignatureTask;
import com.dorsadex.utils.CheckBlankUtils;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 修改签名界面
 *
 */
public class ModifySignatureActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_cancel;
	private ImageView iv_top_right;
	private EditText et_signature;
	private ImageView iv_title_bar_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_signature);
		initView();
		initData();
	}


	@Override
	protected void initView() {
		et_signature = (EditText) findViewById(R.id.et_signature);

		iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
		iv_title_bar_center.setImageResource(R.drawable.title_gexingqianming);
		
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);

		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.lable_tijiao);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (StringUtils.isNotBlank(UserUtils.getLoginUser().getSignature())) {
			et_signature.setText(UserUtils.getLoginUser().getSignature());
			// Cursor goes after the existing text, so editing appends rather than inserts at the
			// start.
			et_signature.setSelection(UserUtils.getLoginUser().getSignature().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.iv_top_right:
			// When the field fails this check, a toast is shown and no request is made.
			if (CheckBlankUtils.isNotNull(et_signature)) {
				SimpleTaskListener listener = new SimpleTaskListener() {

					@Override
					public void success(JSONObject data) {
						ToastUtil.showMessage("修改签名成功~");
						// This new User carries only the signature, read from the field when the
						// reply arrives, and is passed to UserUtils.updateUserInfo.
						User user = new User();
						user.setSignature(et_signature.getText().toString());
						UserUtils.updateUserInfo(user);
						Intent intent = new Intent();
						intent.setClass(ModifySignatureActivity.this, PersonalDataActivity.class);
						startActivity(intent);
					}

					@Override
					public void failure(String errorCode, String message) {
						// Every failure, whatever its errorCode or message, shows the same timeout
						// toast, and the screen stays open for another try.
						ToastUtil.showMessage("网络超时");
					}
				};
				new ModifySignatureTask(et_signature.getText().toString(), listener).execute();
			} else {
				ToastUtil.showMessage("签名不能为空");
			}

			break;
		}
	}
}
