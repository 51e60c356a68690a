/*
 * Wraps a NetworkBean and exposes the same code and message. getData returns the parsed data only
 * when it is a JSONArray; an object or a missing value gives null.
 */
package com.peldanex.common.network.model;

import org.json.JSONArray;

/**
 * 接口返回的数据 {code, message, data}，data 为数组。
 */
public class NetworkBeanUseArray {

    private final NetworkBean bean;

    public NetworkBeanUseArray(String json) {
        bean = new NetworkBean(json);
    }

    public String getCode() {
        return bean.getCode();
    }

    public String getMessage() {
        return bean.getMessage();
    }

    public Object getData() {
        return bean.data instanceof JSONArray ? bean.data : null;
    }
}
