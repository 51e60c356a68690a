/*
 * A plain holder for a profile response. Every value, including flags, levels and result fields,
 * is a String, so callers compare or parse text rather than numbers or booleans. uid is the only
 * field with a setter; all the others can be filled only by parsing.
 */
package com.dorsadex.model;

/**
 * QQ 授权返回的用户信息，值都是字符串
 */
public class QQUser {

    private String uid;
    private String city;
    private String figureurl;
    private String figureurl_1;
    private String figureurl_2;
    private String figureurl_qq_1;
    private String figureurl_qq_2;
    private String gender;
    /**
     * Flag fields such as this one are text, so a test must compare against the string value
     * rather than a boolean.
     */
    private String is_lost;
    private String is_yellow_vip;
    private String is_yellow_year_vip;
    private String level;
    private String msg;
    private String nickname;
    /**
     * ret and msg are strings like the rest; a numeric check needs parsing first.
     */
    private String ret;
    private String vip;
    private String yellow_vip_level;

    public String getUid() {
        return uid;
    }

    /**
     * The only setter, so uid is the one field a caller can fill in after parsing.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCity() {
        return city;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getFigureurl_1() {
        return figureurl_1;
    }

    public String getFigureurl_2() {
        return figureurl_2;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public String getGender() {
        return gender;
    }

    public String getIs_lost() {
        return is_lost;
    }

    public String getIs_yellow_vip() {
        return is_yellow_vip;
    }

    public String getIs_yellow_year_vip() {
        return is_yellow_year_vip;
    }

    public String getLevel() {
        return level;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRet() {
        return ret;
    }

    public String getVip() {
        return vip;
    }

    public String getYellow_vip_level() {
        return yellow_vip_level;
    }
}
