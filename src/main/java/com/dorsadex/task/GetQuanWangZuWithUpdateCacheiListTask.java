/*
 * Fetches the footprint list as a raw string and saves any non-blank response through
 * QuangWangZuJiDao.insertOrUpdate. It then wraps the string in a NetworkBean for BaseTask, so the
 * same cache can later be read back from the database.
 */
package com.dorsadex.task;

import android.util.Log;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.db.dao.QuangWangZuJiDao;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GetQuanWangZuWithUpdateCacheiListTask extends BaseTask {


	public GetQuanWangZuWithUpdateCacheiListTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
		super();
		this.mapParams = mapParams;
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		NetworkBean result;
		try {
			String footprintListQuanWangStringResult = ProfessonFanApplication.getInstance().getNetApi().footprintListQuanWangStringResult(mapParams);
			// A blank response is not written, so the earlier cached copy stays in place.
			if(StringUtils.isNotBlank(footprintListQuanWangStringResult)) {
				QuangWangZuJiDao quangWangZuJiDao = QuangWangZuJiDao.getInstance();
				quangWangZuJiDao.insertOrUpdate(footprintListQuanWangStringResult);
			}
			Log.d("debug", "footprintListQuanWangStringResult:" + footprintListQuanWangStringResult);
			result = new NetworkBean(footprintListQuanWangStringResult);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}

		return result;
	}
}
