/*
 * A read-only id and name pair; ProvinceAdapter shows getName as the row text.
 */
package com.dorsadex.model;

/**
 * 省份，GetProvinceListTask 用 Gson 解析
 */
public class Province {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
