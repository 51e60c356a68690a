/*
 * Fetches a user's footprint list on a background thread by passing the caller's parameter map
 * straight to the network API's listZujiByUserId call, storing the map and listener in fields
 * inherited from BaseTask.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

import java.util.Map;

public class GetZuJiListByUserIdTask extends BaseTask {
    public GetZuJiListByUserIdTask(Map<String, Object> mapParams, SimpleTaskListener simpleTaskListener) {
        this.mapParams = mapParams;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        NetworkBean networkBean = null;
        // Any exception from the call is printed and swallowed, so the task then returns null
        // instead of a result.
        try {
            networkBean = ProfessonFanApplication.getInstance().getNetApi().listZujiByUserId(mapParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkBean;
    }
}
