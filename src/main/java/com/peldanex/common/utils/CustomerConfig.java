package com.peldanex.common.utils;

/**
 * @ClassName: CustomerConfig
 * @Description: 配置类
 */
public class CustomerConfig {
    /**
     * Compile-time constant: callers inline 1, so changing it means recompiling them.
     */
    public static final int REQUEST_LOGIN =1;//请求登陆

}
