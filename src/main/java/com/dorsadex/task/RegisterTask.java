/*
 * Creates an account by sending the phone number, password, province, city and check code to the
 * network API's register call in the background.
 */
package com.dorsadex.task;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.model.NetworkBean;
import com.dorsadex.ProfessonFanApplication;

/**
 * 注册
 */
public class RegisterTask extends BaseTask {

    private String phone_number;
    private String pwd;
    private String provinceId;
    private String cityId;
    private String checkCode;


    public RegisterTask(String phone_number, String pwd, String provinceId, String cityId, String checkCode, SimpleTaskListener simpleTaskListener) {
        this.phone_number = phone_number;
        this.pwd = pwd;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.simpleTaskListener = simpleTaskListener;
        this.checkCode = checkCode;
    }

    @Override
    protected NetworkBean doInBackground(Void... params) {
        // Arguments are passed in the constructor's order: phone, password, province ID, city ID,
        // then check code. All five are Strings, so swapping two of them would not be caught by
        // the compiler.
        return ProfessonFanApplication.getInstance().getNetApi().register(phone_number,pwd,provinceId, cityId, checkCode);
    }

}
