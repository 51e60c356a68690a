/*
 * Logs in with a phone number and password on a background thread and reports the outcome itself,
 * since it extends AsyncTask directly rather than BaseTask. doInBackground calls the network API's
 * login. onPostExecute runs on the UI thread and compares the code with
 * HttpRequestConfig.Result.OK: a match passes the response data to success, and anything else
 * passes the code and message to failure.
 */
package com.dorsadex.task;

import android.os.AsyncTask;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

public class LoginTask extends AsyncTask<Void, Void, NetworkBean> {

    private String phone_number;
    private String pwd;
    private SimpleTaskListener simpleTaskListener;


    public LoginTask(String phone_number, String pwd, SimpleTaskListener simpleTaskListener) {
        this.phone_number = phone_number;
        this.pwd = pwd;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        NetworkBean networkBean = ProfessonFanApplication.getInstance().getNetApi().login(phone_number, pwd);

        return networkBean;
    }


    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);

        if (result.getCode().equals(HttpRequestConfig.Result.OK)) {
            simpleTaskListener.success(result.getData());
        } else {
            simpleTaskListener.failure(result.getCode(), result.getMessage());
        }
    }
}
