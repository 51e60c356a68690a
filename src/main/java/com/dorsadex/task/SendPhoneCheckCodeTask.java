/*
 * Asks the server to send a check code to a phone number, and extends AsyncTask directly.
 * doInBackground calls sendPhoneCheckCode. onPostExecute runs on the UI thread and forwards the
 * response data to success when the code equals the OK code, or the code and message to failure.
 */
package com.dorsadex.task;

import android.os.AsyncTask;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

/**
 * 发送验证码的任务
 */
public class SendPhoneCheckCodeTask extends AsyncTask<Void, Void, NetworkBean> {

    private String phone_number;
    private SimpleTaskListener simpleTaskListener;


    public SendPhoneCheckCodeTask(String phone_number, SimpleTaskListener simpleTaskListener) {
        this.phone_number = phone_number;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        NetworkBean networkBean = ProfessonFanApplication.getInstance().getNetApi().sendPhoneCheckCode(phone_number);
        return networkBean;
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        // Only an exact match with HttpRequestConfig.Result.OK counts as sent; any other code,
        // including unexpected ones, goes to failure.
        if (result.getCode().equals(HttpRequestConfig.Result.OK)) {
            simpleTaskListener.success(result.getData());
        } else {
            simpleTaskListener.failure(result.getCode(), result.getMessage());
        }
    }
}
