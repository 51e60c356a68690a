/*
 * A read-only id and name pair; with no setters, its fields come only from parsing.
 */
package com.dorsadex.model;

/**
 * 城市，GetCityListTask 用 Gson 解析
 */
public class City {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
