/*
 * Plain data holder for one API entry: a constant name, its URL and a description, each set and
 * read through its own getter and setter with no checks.
 */
package com.dorsadex;

/**
 * customer-api.xml 中的一个接口，AutoGenerateApiConstant 用来生成常量
 */
public class Api {

    private String name;       // 常量名

    private String url;        // 接口地址

    private String describe;   // 接口说明

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
