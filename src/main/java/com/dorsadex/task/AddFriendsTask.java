/*
 * Sends the caller's parameter map to the network API's addFriends call on a background thread,
 * then relies on BaseTask to route the response to the listener.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

import java.util.Map;

public class AddFriendsTask extends BaseTask {

	public AddFriendsTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
		super();
		this.mapParams = mapParams;
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		// Exceptions are not caught here, so a throwing call ends the task without a listener
		// callback.
		return ProfessonFanApplication.getInstance().getNetApi().addFriends(mapParams);
	}
	
}
