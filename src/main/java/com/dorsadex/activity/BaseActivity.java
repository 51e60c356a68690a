/*
 * Base for the app's screens: reports every resume and pause to Baidu Mobile Stats after the
 * framework callback runs, and makes subclasses supply view and data setup hooks.
 */
package com.dorsadex.activity;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobstat.StatService;

public abstract class BaseActivity extends Activity {
	
	
	/**
	 * 添加百度统计支持
	 */
	@Override
	public void onResume() {
		Log.w("debug", "Activity.OnResume()");
		super.onResume();
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
		Log.w("debug", "Activity.onPause()");
		super.onPause();
	    StatService.onPause(this);
	}
	
	protected abstract void initView();

	protected abstract void initData();

}
