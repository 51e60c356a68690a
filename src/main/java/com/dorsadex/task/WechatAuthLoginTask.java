/*
 * Logs in with a WeChat account by passing the WechatUser object to the network API's
 * weChatAuthLogin call on a background thread. Only doInBackground is overridden, so completion
 * handling comes from BaseTask.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.model.WechatUser;

public class WechatAuthLoginTask extends BaseTask {

    private WechatUser wechatUser;

    public WechatAuthLoginTask(WechatUser wechatUser, SimpleTaskListener simpleTaskListener) {
        this.wechatUser = wechatUser;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        NetworkBean networkBean = ProfessonFanApplication.getInstance().getNetApi().weChatAuthLogin(wechatUser);

        return networkBean;
    }
}
