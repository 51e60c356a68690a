/*
 * Each constant carries a fixed integer code read through getCode: QQ is 1 and WECHAT is 2.
 */
package com.dorsadex.model;

/**
 * 第三方登录平台
 */
public enum PlatformType {

    QQ(1),       // QQ
    WECHAT(2),   // 微信

    /**
     * Ends the constant list so the constructor and field can follow.
     */
    ;

    PlatformType(int code) {
        this.code = code;
    }

    private int code;

    public int getCode() {
        return code;
    }
}
