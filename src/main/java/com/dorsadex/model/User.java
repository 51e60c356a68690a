/*
 * Holds one user's profile as plain strings, including count and distance, with no logic beyond
 * paired getters and setters. It is Serializable, so an instance can be passed or saved whole. A
 * field that was never set stays null, so readers must handle null for each one. The login tests
 * read a stored user back from preferences under the same keys as these field names: user_id,
 * nickname and mobile_phone.
 */
package com.dorsadex.model;

import java.io.Serializable;

/**
 * 用户信息，getUserData 与注册接口返回的 data
 */
public class User implements Serializable {

    /**
     * Fixed at 1. Compatible field additions keep older serialized copies readable, but changing
     * this value makes Java deserialization reject copies saved before the change.
     */
    private static final long serialVersionUID = 1L;

    private String user_id;
    private String nickname;
    private String head_url;
    private String mobile_phone;
    private String city_id;
    private String city_name;
    private String province_id;
    private String province_name;
    private String signature;
    private String sex;
    /**
     * This is text, like every other field. Any arithmetic or numeric ordering on it needs
     * parsing, with a guard for null and non-numeric values.
     */
    private String count;
    private String distance;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
