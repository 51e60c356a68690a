/*
 * Serializable meal entry held as plain fields with getters and setters: how and what was eaten, a
 * set of coordinates and an address, a second restaurant-prefixed set, visibility and sharing
 * flags, and lists of pictures, categories and tags. No method computes or checks anything, so
 * every value is kept exactly as given. Numbers such as amount, rating and coordinates are carried
 * as strings and never parsed here.
 */
package com.dorsadex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 足迹数据
 *
 */
public class RestaurantZuji implements Serializable{

    /**
     * Fixed version id for Java serialization; changing it makes copies serialized earlier fail to
     * load with InvalidClassException.
     */
    private static final long serialVersionUID = 2934139471014521999L;

    private String address;              // 详细地址

    private String restaurant_id;        // 餐厅id

    /**
     * Stored as text, so matching it against MealRecordType needs a conversion; for example,
     * String.valueOf(MealRecordType.CANTINGYONGCAN.id) gives "3".
     */
    private String record_type;          // 用餐方式(1:自己做;2:野外郊游;3:餐厅用餐)

    /**
     * Starts as an empty list, so getPic_url is non-null on a fresh object, but setPic_url can
     * still replace it with null. Serializing the record also writes this list, which fails with
     * NotSerializableException if its elements are not serializable.
     */
    private List<MealRecordPic> pic_url = new ArrayList<>();  // 餐厅图片

    /**
     * Kept as text and never parsed in this class, so a non-numeric value is stored unchanged.
     */
    private String amount;               // 金额

    private String subject;              // 用餐标题

    private String remark;               // 用餐描述

    private String delicious_rating;     // 美味指数

    private String longitude;            // 经度

    private String latitude;             // 纬度

    /**
     * Primitive flags default to false, so a record built without calling their setters counts as
     * not a footprint, not open and not synced.
     */
    private boolean is_footprint;       // 是否为 足迹餐厅

    // 创建用户
    private String user_id;
    /**
     * Held alongside user_id with no link between the two; setting one does not update the other.
     */
    private User create_user;

    private boolean is_open;            // 是否公开，还是私密

    private boolean is_sync_circle_of_friends;          // 是否同步到朋友圈

    private String video_url;

    private String name;

    /**
     * These restaurant fields are separate from address, longitude and latitude above, and nothing
     * here copies one set into the other.
     */
    private String rest_address;
    private String rest_longitude;
    private String rest_latitude;

    private String record_id;

    private String create_time;

    /**
     * Both lists start empty. Like pic_url, their getters return the stored list itself, so a
     * caller that adds to it changes this record.
     */
    private List<RestaurantClass> class_list = new ArrayList<>();   // 餐厅所属分类
    private List<RestaurantTag> tag_list = new ArrayList<>();        // 餐厅标签

    public String getUser_id() {
        return user_id;
    }

    public List<RestaurantClass> getClass_list() {
        return class_list;
    }

    public void setClass_list(List<RestaurantClass> class_list) {
        this.class_list = class_list;
    }

    public List<RestaurantTag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<RestaurantTag> tag_list) {
        this.tag_list = tag_list;
    }

    public List<MealRecordPic> getPic_url() {
        return pic_url;
    }

    /**
     * Stores the given reference rather than a copy, so later changes to the caller's list also
     * show up here.
     */
    public void setPic_url(List<MealRecordPic> pic_url) {
        this.pic_url = pic_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public User getCreate_user() {
        return create_user;
    }

    public void setCreate_user(User create_user) {
        this.create_user = create_user;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDelicious_rating() {
        return delicious_rating;
    }

    public void setDelicious_rating(String delicious_rating) {
        this.delicious_rating = delicious_rating;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isIs_footprint() {
        return is_footprint;
    }

    public void setIs_footprint(boolean is_footprint) {
        this.is_footprint = is_footprint;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public boolean isIs_sync_circle_of_friends() {
        return is_sync_circle_of_friends;
    }

    public void setIs_sync_circle_of_friends(boolean is_sync_circle_of_friends) {
        this.is_sync_circle_of_friends = is_sync_circle_of_friends;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRest_address() {
        return rest_address;
    }

    public void setRest_address(String rest_address) {
        this.rest_address = rest_address;
    }

    public String getRest_longitude() {
        return rest_longitude;
    }

    public void setRest_longitude(String rest_longitude) {
        this.rest_longitude = rest_longitude;
    }

    public String getRest_latitude() {
        return rest_latitude;
    }

    public void setRest_latitude(String rest_latitude) {
        this.rest_latitude = rest_latitude;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
