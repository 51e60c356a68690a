/*
 * Asks the network API whether a user exists for a phone number and passes the outcome directly to
 * the listener, without BaseTask's checks.
 */
package com.dorsadex.task;

import android.os.AsyncTask;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

public class ExistUserByPhoneNumberTask extends AsyncTask<Void,Void,NetworkBean> {
	
	private String phone_number;
	private SimpleTaskListener simpleTaskListener;	
	
	public ExistUserByPhoneNumberTask(String phone_number,SimpleTaskListener simpleTaskListener) {
		super();
		this.phone_number = phone_number;
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
    protected void onPreExecute() {
		super.onPreExecute();
    }

	@Override
	protected NetworkBean doInBackground(Void... params) {
		// Runs on the background thread. The number is passed as given, with no checks here.
		return ProfessonFanApplication.getInstance().getNetApi()
				.existUserByPhoneNumberTask(phone_number);
	}
	
    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        
       // A code equal to HttpRequestConfig.Result.OK goes to success even when the data is null. A
       // null result, code or listener throws here instead of reaching failure.
       if (result.getCode().equals(HttpRequestConfig.Result.OK)) {
			simpleTaskListener.success(result.getData());
		}else {
			simpleTaskListener.failure(result.getCode(), result.getMessage());
		}
    }
}
