/*
 * Submits a meal record, built by the caller as a parameter map, through the network API's
 * publishMealRecord. After BaseTask's post-execute step it shows a success toast on the OK code,
 * or a failure toast on any other code.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.utils.ToastUtil;

import java.util.Map;

public class PublishMealRecordTask extends BaseTask {

    /**
     * The caller's map is sent unchanged; this task adds no keys of its own.
     */
    private Map<String, Object> mapParams;
    private int start_task_time;

    public PublishMealRecordTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
        this.mapParams = mapParams;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        return ProfessonFanApplication.getInstance().getNetApi().publishMealRecord(mapParams);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(NetworkBean result) {
        super.onPostExecute(result);
        if (result.getCode().equals(HttpRequestConfig.Result.OK)) {
            ToastUtil.showMessage("记一笔成功");

        } else {
            ToastUtil.showMessage("记一笔失败");
        }
    }


}
