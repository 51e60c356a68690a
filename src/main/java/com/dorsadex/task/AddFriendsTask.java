package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

import java.util.Map;

/**
 * Sends the caller's map to addFriends and reports the outcome to the listener.
 */
public class AddFriendsTask extends BaseTask {

	public AddFriendsTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
		super();
		this.mapParams = mapParams;
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		return ProfessonFanApplication.getInstance().getNetApi().addFriends(mapParams);
	}
	
    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        
        if (simpleTaskListener != null) {
			// Only code "10020" with non-null data counts as success; any other code, or missing
			// data, goes to failure with the server's code and message.
			if ((!result.getCode().equals("10020")) || (result.getData() == null) ) {
				simpleTaskListener.failure(result.getCode(), result.getMessage());
			} else {
				simpleTaskListener.success(result.getData());
			}
        }
    }

}
