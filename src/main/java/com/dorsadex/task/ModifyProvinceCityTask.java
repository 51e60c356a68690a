/*
 * Sets the current user's province and city in one modifyUserInfo request, then reports to the
 * listener by comparing the response code with the OK code. Both IDs travel as strings in the same
 * map, so they change together in a single call.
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

public class ModifyProvinceCityTask extends AsyncTask<Void, Void, NetworkBean> {

    private String province_id;
    private String city_id;
    private SimpleTaskListener simpleTaskListener;

    public ModifyProvinceCityTask(String province_id, String city_id, SimpleTaskListener simpleTaskListener) {
        this.province_id = province_id;
        this.city_id = city_id;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        // Example: with province_id "11" and city_id "1101", the map holds user_id, province_id
        // "11" and city_id "1101"; only these three keys are sent.
        Map<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("user_id", LocalStorage.getInstance().getString(LocalStorage.USER_ID));
        mapParams.put("province_id", province_id);
        mapParams.put("city_id", city_id);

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
