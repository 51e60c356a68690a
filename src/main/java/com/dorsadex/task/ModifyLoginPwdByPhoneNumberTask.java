/*
 * Sends a phone number, new login password and check code to the network API's
 * modifyLoginPwdByPhoneNumber in the background. The listener goes into the inherited BaseTask
 * field, and this class adds no pre- or post-execute handling of its own.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

/**
 * 修改login的密码
 */
public class ModifyLoginPwdByPhoneNumberTask extends BaseTask {

    private String phone_number;
    private String login_pwd;
    private String check_code;

    public ModifyLoginPwdByPhoneNumberTask(String phone_number, String login_pwd, String check_code, SimpleTaskListener simpleTaskListener) {
        this.phone_number = phone_number;
        this.login_pwd = login_pwd;
        this.check_code = check_code;
        this.simpleTaskListener = simpleTaskListener;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {

        return ProfessonFanApplication.getInstance().getNetApi().modifyLoginPwdByPhoneNumber(phone_number,login_pwd,check_code);
    }
}
