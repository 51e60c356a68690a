/*
 * Updates the current user's sex field through modifyUserInfo and routes the result to the
 * listener's success or failure, depending on whether the code matches the OK code.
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

public class ModifySexTask extends AsyncTask<Void, Void, NetworkBean> {

    /**
     * Kept as an int, so it goes into the request map as an Integer, unlike the string values the
     * other profile tasks send.
     */
    private int sex;
    private SimpleTaskListener simpleTaskListener;

    public ModifySexTask(int sex, SimpleTaskListener simpleTaskListener) {
        this.sex = sex;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        Map<String, Object> mapParams = new HashMap<String, Object>();
        // The stored user ID is looked up at execution time and paired with sex; for example, sex
        // 1 yields a map of user_id and the Integer 1.
        mapParams.put("user_id", LocalStorage.getInstance().getString(LocalStorage.USER_ID));
        mapParams.put("sex", sex);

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
