/*
 * A read-only profile from WeChat authorization in which every field, sex and privilege included,
 * is a String. With no setters, only reflection-based mapping can fill it, and any key left
 * unmapped reads as null. Unlike User it is not Serializable, so it cannot travel as a
 * Serializable extra.
 */
package com.dorsadex.model;

/**
 * 微信授权返回的用户信息，值都是字符串
 */
public class WechatUser {

    private String city;
    private String country;
    private String headimgurl;
    private String language;
    private String nickname;
    private String openid;
    private String province;
    private String privilege;
    private String sex;
    private String unionid;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getLanguage() {
        return language;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getProvince() {
        return province;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }
}
