/*
 * Calls the network API's deleteShiKe with the caller's map and hands the response to BaseTask's
 * listener routing.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

import java.util.Map;

public class DeleteShiKeTask extends BaseTask {

	public DeleteShiKeTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
		super();
		this.mapParams = mapParams; 
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		NetworkBean result;
		try {
			result = ProfessonFanApplication.getInstance().getNetApi().deleteShiKe(mapParams);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		
		return result;
	}

}
