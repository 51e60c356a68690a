/*
 * Abstract AsyncTask base: each subclass fills the shared fields in its constructor and implements
 * doInBackground. onPostExecute then checks the returned NetworkBean on the UI thread and calls
 * the listener's success or failure.
 */
package com.dorsadex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.view.dialog.LoadingProgressDialog;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

abstract class BaseTask extends AsyncTask<Void,Void,NetworkBean> {
	
	LoadingProgressDialog loadingProgressDialog;
	
	Context context;
	SimpleTaskListener simpleTaskListener;
	Map<String, Object> mapParams;
	
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
    }
	
    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        
        if (simpleTaskListener != null) {
			// Failure covers a null bean, a blank code, a code other than
			// HttpRequestConfig.Result.OK, or null data. For example, an OK code with null data
			// still goes to failure, passing along that code and message.
			if (result == null || StringUtils.isBlank(result.getCode()) || !result.getCode().equals(HttpRequestConfig.Result.OK) || result.getData() == null) {
				// a failed request yields a null result
				simpleTaskListener.failure(result != null ? result.getCode() : null,
						result != null ? result.getMessage() : null);
			}else {
				simpleTaskListener.success(result.getData());
			}
        }
    }

	
}
