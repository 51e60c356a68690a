/*
 * A read-only Serializable restaurant entry. Distance, rating, time, coordinates and count are all
 * kept as strings, so callers must parse them before doing arithmetic or sorting.
 */
package com.dorsadex.model;

import java.io.Serializable;

/**
 * 全网食记中的餐厅
 */
public class ShiJiRestaurant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;    // 餐厅名称

    private String address;

    private String pic_url;    // 餐厅图片

    /**
     * Text, so Double.parseDouble is needed before comparing distances.
     */
    private String distance;    // 距离，公里

    private String delicious_rating_avg;    // 平均美味指数

    /**
     * Seconds as text; parse it and multiply by 1000 for a millisecond time value.
     */
    private String create_time;    // 创建时间，秒

    private String latitude;    // 纬度

    private String longitude;    // 经度

    private String meal_record_count;    // 足迹数

    /**
     * Serializing this object also serializes create_user, so User must be Serializable or the
     * write fails with NotSerializableException.
     */
    private User create_user;    // 创建者

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getDistance() {
        return distance;
    }

    public String getDelicious_rating_avg() {
        return delicious_rating_avg;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMeal_record_count() {
        return meal_record_count;
    }

    public User getCreate_user() {
        return create_user;
    }
}
