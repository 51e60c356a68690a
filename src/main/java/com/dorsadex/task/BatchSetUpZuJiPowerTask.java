/*
 * Sends an on/off batch setting for the stored user to the network API and reports the result
 * straight to the listener, without BaseTask's checks.
 */
package com.dorsadex.task;

import android.os.AsyncTask;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.utils.LocalStorage;

import java.util.HashMap;
import java.util.Map;

public class BatchSetUpZuJiPowerTask extends AsyncTask<Void,Void,NetworkBean> {
	
	private boolean is_open;
	private SimpleTaskListener simpleTaskListener;	
	
	public BatchSetUpZuJiPowerTask(boolean is_open, SimpleTaskListener simpleTaskListener) {
		super();
		this.is_open = is_open;
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
    protected void onPreExecute() {
		super.onPreExecute();
    }

	@Override
	protected NetworkBean doInBackground(Void... params) {
		Map<String, Object> mapParams = new HashMap<String, Object>();
		// The user id is read from LocalStorage when the task runs, not when it is built.
		mapParams.put("user_id", LocalStorage.getInstance().getString(LocalStorage.USER_ID));
		// The boolean is sent as an integer: true becomes 1 and false becomes 0.
		mapParams.put("is_open", is_open?1:0);
		return ProfessonFanApplication.getInstance().getNetApi().batchSetUpZuJiPower(mapParams);
	}
	
    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        
       // Needs a non-null result, code and listener. Any OK code goes to success, even when the
       // data is null.
       if (result.getCode().equals(HttpRequestConfig.Result.OK)) {
			simpleTaskListener.success(result.getData());
		}else {
			simpleTaskListener.failure(result.getCode(), result.getMessage());
		}
    }
}
