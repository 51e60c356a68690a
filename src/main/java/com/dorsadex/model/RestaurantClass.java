/*
 * Serializable theme category holding an int id and a text tag. The one-argument constructor sets
 * only the id, so the tag stays null until setClass_tag runs.
 */
package com.dorsadex.model;

import java.io.Serializable;

/**
 * 餐厅主题分类
 *
 */
public class RestaurantClass implements Serializable{

    /**
     * Keeping this value fixed lets instances serialized earlier still load after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -7447493007165212927L;

    private String class_tag;

    private int id;

    public RestaurantClass(){

    }

    public RestaurantClass(int id){
        this.id = id;
    }

    public String getClass_tag() {
        return class_tag;
    }

    public void setClass_tag(String class_tag) {
        this.class_tag = class_tag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
