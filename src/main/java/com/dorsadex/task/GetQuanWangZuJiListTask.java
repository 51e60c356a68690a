/*
 * Shows a loading dialog, fetches the network-wide footprint list with the caller's map, lets
 * BaseTask notify the listener, then dismisses the dialog.
 */
package com.dorsadex.task;

import android.content.Context;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.view.dialog.LoadingProgressDialog;

import java.util.Map;

public class GetQuanWangZuJiListTask extends BaseTask {

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
                // The dialog is built from the context given to the constructor, on the UI thread,
                // before the request starts, so that context must be non-null.
                loadingProgressDialog = LoadingProgressDialog.createDialog(this.context);
                loadingProgressDialog.setMessage("加载中...");
                loadingProgressDialog.show();
    }
	
	public GetQuanWangZuJiListTask(Context context, Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
		super();
		this.context = context;
		this.mapParams = mapParams;
		this.simpleTaskListener = simpleTaskListener;
	}


	@Override
	protected NetworkBean doInBackground(Void... params) {
		
		return ProfessonFanApplication.getInstance().getNetApi().footprintListQuanWang(mapParams);
	}

	@Override
    protected void onPostExecute(NetworkBean result) {
        // The listener runs first, so it is called while the dialog is still showing.
        super.onPostExecute(result);
        
        //取消进度框显示
        loadingProgressDialog.dismiss();
    }
	
}
