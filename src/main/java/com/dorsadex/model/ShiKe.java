/*
 * Plain holder for one moment entry: a record id and type, URL strings for several picture sizes
 * and a video, a cover image and its thumbnail, a remark and a creation time, each with a getter
 * and a setter. Every field is a String that starts null, and no field is derived from another.
 */
package com.dorsadex.model;

/**
 * 时刻
 *
 */
public class ShiKe {

    private String record_id;

    private String record_type;

    /**
     * Held as text here, unlike the boolean field of the same name in RestaurantZuji and ZuJi, so
     * checks must compare strings instead of testing a boolean.
     */
    private String is_footprint;  // 是否为足迹餐厅

    /**
     * Each pic_ field is set on its own, and setting one never fills in the others. A caller
     * wanting a particular one must handle null when only some were supplied.
     */
    private String pic_750_750;

    private String pic_670_500;

    private String pic_230_196;

    private String pic_160_160;

    private String pic_140_140;

    private String pic_120_120;

    private String video_url;

    /**
     * Also text, so it needs the same string comparison as is_footprint.
     */
    private String is_sync_circle_of_friends;

    private String remark;           // 备注

    private String cover_img;       // 封面

    private String create_time;

    /**
     * Kept apart from cover_img, and nothing here derives it from the cover.
     */
    private String thumbnail_url;     // 封面缩略图

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_sync_circle_of_friends() {
        return is_sync_circle_of_friends;
    }

    public void setIs_sync_circle_of_friends(String is_sync_circle_of_friends) {
        this.is_sync_circle_of_friends = is_sync_circle_of_friends;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getIs_footprint() {
        return is_footprint;
    }

    public void setIs_footprint(String is_footprint) {
        this.is_footprint = is_footprint;
    }

    public String getPic_750_750() {
        return pic_750_750;
    }

    public void setPic_750_750(String pic_750_750) {
        this.pic_750_750 = pic_750_750;
    }

    public String getPic_670_500() {
        return pic_670_500;
    }

    public void setPic_670_500(String pic_670_500) {
        this.pic_670_500 = pic_670_500;
    }

    public String getPic_230_196() {
        return pic_230_196;
    }

    public void setPic_230_196(String pic_230_196) {
        this.pic_230_196 = pic_230_196;
    }

    public String getPic_160_160() {
        return pic_160_160;
    }

    public void setPic_160_160(String pic_160_160) {
        this.pic_160_160 = pic_160_160;
    }

    public String getPic_140_140() {
        return pic_140_140;
    }

    public void setPic_140_140(String pic_140_140) {
        this.pic_140_140 = pic_140_140;
    }

    public String getPic_120_120() {
        return pic_120_120;
    }

    public void setPic_120_120(String pic_120_120) {
        this.pic_120_120 = pic_120_120;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }


}
