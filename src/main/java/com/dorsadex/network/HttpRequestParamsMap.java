/*
 * A request parameter map that starts out holding one fixed key and value.
 */
package com.dorsadex.network;

import java.util.HashMap;

public class HttpRequestParamsMap extends HashMap<String, Object> {

    private static final long serialVersionUID = -7166467906204768507L;

    public HttpRequestParamsMap(){
        super.put("jilei_canshu", "jilei_canshu");
    }
}
