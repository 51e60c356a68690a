/*
 * A Serializable tag whose id is set in the constructor. name has no setter and comes only from
 * parsing, so new RestaurantTag(5).getName() returns null.
 */
package com.dorsadex.model;

import java.io.Serializable;

/**
 * 餐厅标签
 *
 */
public class RestaurantTag implements Serializable{

    private static final long serialVersionUID = 1L;

    private String name;

    private int id;

    public RestaurantTag(int id){
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
