package com.peldanex.common.network.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的数据 {code, message, data}，data 为对象。
 * A null, blank or unparsable reply gives an empty code and no data, never an exception.
 */
public class NetworkBean {

    protected String code = "";

    protected String message;

    protected Object data;

    public NetworkBean(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code", "");
            message = object.optString("message", null);
            data = object.opt("data");
        } catch (JSONException e) {
            message = e.getMessage();
        }
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data instanceof JSONObject ? (JSONObject) data : null;
    }
}
