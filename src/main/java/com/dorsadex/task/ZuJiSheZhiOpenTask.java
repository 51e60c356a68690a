/*
 * Sends a record id and an open flag to the app's network API on a background thread, then reports
 * the result to a listener. doInBackground puts both values into a map and passes it to
 * zuJiSheZhiOpen. onPostExecute then calls success with the data or failure with the code and
 * message, so the listener only hears back once execute() has been called.
 */
package com.dorsadex.task;

import android.os.AsyncTask;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

import java.util.HashMap;
import java.util.Map;

public class ZuJiSheZhiOpenTask extends
		AsyncTask<Void, Void, NetworkBean> {

	private String record_id;
	private boolean is_open;
	private SimpleTaskListener simpleTaskListener;

	public ZuJiSheZhiOpenTask(String record_id, boolean is_open,
			SimpleTaskListener listener) {
		this.record_id = record_id;
		this.is_open = is_open;
		this.simpleTaskListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("record_id", record_id);
		map.put("is_open", is_open);
		return ProfessonFanApplication.getInstance().getNetApi()
				.zuJiSheZhiOpen(map);
	}

	@Override
	protected void onPostExecute(NetworkBean result) {
		super.onPostExecute(result);

		// Success means only a code equal to HttpRequestConfig.Result.OK; any other code goes to
		// failure.
		if (result.getCode().equals(HttpRequestConfig.Result.OK)) {
			simpleTaskListener.success(result.getData());

		} else {
			simpleTaskListener.failure(result.getCode(), result.getMessage());
		}
	}
}
