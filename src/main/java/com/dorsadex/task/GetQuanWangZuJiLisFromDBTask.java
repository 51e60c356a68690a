/*
 * Reads a cached JSON string from QuangWangZuJiDao instead of the network and wraps it in a
 * NetworkBean, so BaseTask reports it to the listener like a server response.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.db.dao.QuangWangZuJiDao;

import java.util.Map;

public class GetQuanWangZuJiLisFromDBTask extends BaseTask {

	public GetQuanWangZuJiLisFromDBTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
		super();
		this.mapParams = mapParams;
		this.simpleTaskListener = simpleTaskListener;
	}


	@Override
	protected NetworkBean doInBackground(Void... params) {
		
	   QuangWangZuJiDao quangWangZuJiDao = QuangWangZuJiDao.getInstance();
	   // The database read runs on the background thread, keeping it off the UI thread.
	   String jsonStr = quangWangZuJiDao.find();
		
	   NetworkBean networkBean = new NetworkBean(jsonStr);

	   return networkBean;
	}
	
}
