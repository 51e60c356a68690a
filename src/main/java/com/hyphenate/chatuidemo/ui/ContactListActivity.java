/*
 * Fragment-based activity whose only work on creation is setting its content view from a resource
 * id.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ant.liao.R;

public class ContactListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.string.hello);
	}

}
