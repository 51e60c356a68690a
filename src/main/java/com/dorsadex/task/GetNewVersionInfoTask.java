package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

/**
 * Fetches version info with no parameters; a thrown exception is not caught here.
 */
public class GetNewVersionInfoTask extends BaseTask {

	public GetNewVersionInfoTask(SimpleTaskListener simpleTaskListener) {
		super();
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Adds nothing to BaseTask: success only for code "10020" with non-null data.
	 */
	@Override
	protected void onPostExecute(NetworkBean result) {
		super.onPostExecute(result);
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		return ProfessonFanApplication.getInstance().getNetApi()
				.getVersion();
	}
}
