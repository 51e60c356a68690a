/*
 * Fetches one user's information from the network API, sending an HttpRequestParamsMap with
 * user_id, and lets BaseTask route the response to the listener.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.network.HttpRequestParamsMap;

public class GetUserInfoTask extends BaseTask {

	String user_id;
	
	public GetUserInfoTask(String user_id,SimpleTaskListener simpleTaskListener) {
		super();
		this.simpleTaskListener = simpleTaskListener;
		this.user_id = user_id;
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		
		NetworkBean result;
		try {
			HttpRequestParamsMap httpRequestParamsMap = new HttpRequestParamsMap();
			// The id is read when the task runs, using the value stored by the constructor.
			httpRequestParamsMap.put("user_id", user_id);
			
			result = ProfessonFanApplication.getInstance().getNetApi().getUserInfo(httpRequestParamsMap);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A throwing call gives null, which BaseTask reports as a failure with a null code and
			// message.
			result = null;
		}

		return result;
	}

	
	
}
