/*
 * Lets the logged-in user edit their nickname. The field is filled in from the stored login user,
 * the clear icon empties it, and the save icon sends the text with ModifyNicknameTask. A
 * successful reply writes the new nickname into the local user record through UserUtils and opens
 * PersonalDataActivity. A failure only shows a timeout toast and changes nothing locally.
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
import com.dorsadex.task.ModifyNicknameTask;
import com.dorsadex.utils.CheckBlankUtils;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 修改昵称界面
 *
 */
public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_cancel;
	private ImageView iv_top_right;
	private EditText et_nickname;
	private ImageView iv_clear;
	private ImageView iv_title_bar_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_nickname);
		initView();
		initData();
	}


	@Override
	protected void initView() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		
		iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
		iv_title_bar_center.setImageResource(R.drawable.title_nicheng);
		
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);

		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.lable_baocun);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (StringUtils.isNotBlank(UserUtils.getLoginUser().getNickname())) {
			et_nickname.setText(UserUtils.getLoginUser().getNickname());
			// Puts the cursor after the last character, so typing continues the current name
			// instead of starting before it.
			et_nickname.setSelection(UserUtils.getLoginUser().getNickname().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			et_nickname.setText("");
			break;
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.iv_top_right:
			// Input that CheckBlankUtils rejects is stopped here with a toast, and no request is
			// sent.
			if (CheckBlankUtils.isNotNull(et_nickname)) {
				SimpleTaskListener listener = new SimpleTaskListener() {

					@Override
					public void success(JSONObject data) {
						ToastUtil.showMessage("修改昵称成功~");
						// Only the nickname is set on this fresh User before it goes to
						// UserUtils.updateUserInfo. The text is read from the field when the reply
						// arrives, not when the request was sent.
						User user = new User();
						user.setNickname(et_nickname.getText().toString());
						UserUtils.updateUserInfo(user);
						Intent intent = new Intent();
						intent.setClass(ModifyNicknameActivity.this, PersonalDataActivity.class);
						// A new PersonalDataActivity is started without calling finish, so this
						// screen stays on the back stack underneath it.
						startActivity(intent);
					}

					@Override
					public void failure(String errorCode, String message) {
						ToastUtil.showMessage("网络超时");
					}
				};
				new ModifyNicknameTask(et_nickname.getText().toString(), listener).execute();
			} else {
				ToastUtil.showMessage("昵称不能为空");
			}

			break;
		}
	}
}
