/*
 * Logs in with a QQ account by passing the QQUser object to the network API's QQAuthLogin call on
 * a background thread. This class overrides only doInBackground, so completion handling is
 * whatever BaseTask provides.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.model.QQUser;

public class QQAuthLoginTask extends BaseTask {

    private QQUser qqUser;

    public QQAuthLoginTask(QQUser qqUser, SimpleTaskListener simpleTaskListener) {
        this.qqUser = qqUser;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        NetworkBean networkBean = ProfessonFanApplication.getInstance().getNetApi().QQAuthLogin(qqUser);

        return networkBean;
    }
}
