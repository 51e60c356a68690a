/*
 * Calls the network API's getShiKeList with the caller's map and hands the response to BaseTask's
 * listener routing.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

import java.util.Map;

public class GetShiKeListTask extends BaseTask {

	public GetShiKeListTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
		super();
		this.mapParams = mapParams; 
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		NetworkBean result;
		try {
			result = ProfessonFanApplication.getInstance().getNetApi().getShiKeList(mapParams);
		} catch (Exception ex) {
			// Any exception becomes a null result, which BaseTask reports as a failure with a null
			// code and message.
			ex.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
}
