/*
 * Changes the current user's nickname through the network API's generic modifyUserInfo call and
 * passes the outcome to the listener. The request map is built in doInBackground from the stored
 * user ID plus one nickname entry. onPostExecute calls success with the response data on the OK
 * code, and failure with the code and message otherwise.
 */
package com.dorsadex.task;

import android.os.AsyncTask;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.utils.LocalStorage;

import java.util.HashMap;
import java.util.Map;

public class ModifyNicknameTask extends AsyncTask<Void, Void, NetworkBean> {

    private String nickname;
    private SimpleTaskListener simpleTaskListener;

    public ModifyNicknameTask(String nickname, SimpleTaskListener simpleTaskListener) {
        this.nickname = nickname;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        // The user ID is read from LocalStorage when the task runs, not when it is built, so it
        // reflects whatever ID is stored at execution time.
        Map<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("user_id", LocalStorage.getInstance().getString(LocalStorage.USER_ID));
        mapParams.put("nickname", nickname);

        return ProfessonFanApplication.getInstance().getNetApi().modifyUserInfo(mapParams);
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);

        if(result.getCode().equals(HttpRequestConfig.Result.OK)){
            simpleTaskListener.success(result.getData());
        }else{
            simpleTaskListener.failure(result.getCode(),result.getMessage());
        }
    }
}
