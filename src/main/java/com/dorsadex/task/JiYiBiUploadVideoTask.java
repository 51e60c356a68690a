/*
 * Uploads a video file as is through the network API's jiYiBiUploadVideo call while a progress
 * dialog is shown. Unlike the image task, it does no compression and shows a toast on both
 * outcomes: a success message for the OK code, otherwise a failure message that carries the
 * server's message.
 */
package com.dorsadex.task;

import android.content.Context;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.view.dialog.LoadingProgressDialog;

public class JiYiBiUploadVideoTask extends BaseTask {

	private String filePath;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingProgressDialog = LoadingProgressDialog.createDialog(context);
		loadingProgressDialog.setMessage("火速上传中...");
		loadingProgressDialog.show();
	}

	@Override
	protected void onPostExecute(NetworkBean result) {
		super.onPostExecute(result);
		// Closes the dialog that onPreExecute created from the constructor's context, before
		// either toast is shown.
		loadingProgressDialog.dismiss();

		if (result.getCode().equals(HttpRequestConfig.Result.OK)) {
			ToastUtil.showMessage("上传成功O(∩_∩)O");
		} else {
			ToastUtil.showMessage("上传失败>_< (" + result.getMessage() + ")");
		}
	}

	public JiYiBiUploadVideoTask(String filePath, Context context, SimpleTaskListener simpleTaskListener) {
		this.filePath = filePath;
		this.context = context;
		this.simpleTaskListener = simpleTaskListener;
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {

		NetworkBean networkBean = ProfessonFanApplication.getInstance().getNetApi().jiYiBiUploadVideo(filePath);
		return  networkBean;
	}
}
