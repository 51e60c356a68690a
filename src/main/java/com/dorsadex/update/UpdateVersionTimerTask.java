/*
 * On each timer run, starts a new UpdateVersionTask with the stored context, null and false; an
 * AsyncTask can execute only once.
 */
package com.dorsadex.update;

import android.content.Context;

import com.dorsadex.task.UpdateVersionTask;

import java.util.TimerTask;

/**
 * 刷新版本更新的操作
 *
 */
public class UpdateVersionTimerTask extends TimerTask {
	private Context context;

	public UpdateVersionTimerTask(Context context) {
		this.context = context;
	}

	public void run() {
		new UpdateVersionTask(context, null, false).execute();
	}

}
