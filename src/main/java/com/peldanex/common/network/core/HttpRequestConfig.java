/*
 * Shared HTTP constants: timeouts, a retry limit, an 8192-byte socket buffer size and result
 * codes.
 */
package com.peldanex.common.network.core;

public interface HttpRequestConfig {
    public static final int CONNECTION_TIME_OUT = 15000;
    public static final int SO_TIME_OUT = 15000;
    public static final int MAX_RETRY_NUM = 3;
    public static final int SOCKET_BUFFER_SIZE = (1024 * 8);

    public  interface Result{
    	/**
    	 * OK is a String, unlike the int error codes, so compare it with equals.
    	 */
    	String OK = "10020";
        public static final int  ERROR_PARAM=1;
        public static final int  ERROR_500=3;
        public static final int  ERROR_LOGIN=409; //重复登陆
        public static final int  ERROR_PASSPORT=499;//账号不对
    }


}
