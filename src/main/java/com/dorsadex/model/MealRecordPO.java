/*
 * A plain data holder for one meal-record draft row. Getters and setters store values unchecked.
 * Yes/no flags are kept as 1/0 ints, lists of ids and picture paths as JSON array strings, and
 * times in seconds; toString writes every field for logging. Nothing here converts between these
 * forms, so that is left to whoever reads or writes the row.
 */
package com.dorsadex.model;

/**
 * 记一笔草稿，对应本地表 fjs_meal_record 的一行
 */
public class MealRecordPO {

    private int id;    // 本地行号，0 表示尚未保存

    /**
     * Any int can be stored; only the three listed codes have a stated meaning.
     */
    private int record_type;    // 用餐方式(1:自己做;2:野外郊游;3:餐厅用餐)

    /**
     * Kept as text, so no numeric check happens here.
     */
    private String amount;    // 花费

    private String subject;    // 用餐主题

    private String remark;    // 备注

    private float delicious_rating;    // 美味指数

    /**
     * Both coordinates default to 0.0, so an unset location reads the same as 0, 0.
     */
    private double longitude;    // 经度

    private double latitude;    // 纬度

    /**
     * Street address text, with no format applied here.
     */
    private String address;

    /**
     * Stored as int, so values other than 1 and 0 are accepted.
     */
    private int is_footprint;    // 是否为足迹餐厅(1/0)

    private int is_open;    // 是否公开(1/0)

    private int is_sync_circle_of_friends;    // 是否同步到朋友圈(1/0)

    private String video_url;    // 视频地址

    private String pic_url;    // 图片地址的 JSON 数组

    private String thumbnail_url;    // 视频缩略图

    private String name;    // 餐厅名称

    private String class_id;    // 菜系 id 的 JSON 数组

    private String tag_id;    // 标签 id 的 JSON 数组

    /**
     * Seconds, so multiply by 1000 for a millisecond time value.
     */
    private long meal_time;    // 用餐时间，秒

    /**
     * An int code whose meanings are not defined in this class.
     */
    private int meal_time_type;    // 用餐时段

    private int total_people;    // 用餐人数

    public int getId() {
        return id;
    }

    /**
     * A non-zero value marks the draft as saved, following the 0 convention on the field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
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

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getDelicious_rating() {
        return delicious_rating;
    }

    public void setDelicious_rating(float delicious_rating) {
        this.delicious_rating = delicious_rating;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_footprint() {
        return is_footprint;
    }

    public void setIs_footprint(int is_footprint) {
        this.is_footprint = is_footprint;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_sync_circle_of_friends() {
        return is_sync_circle_of_friends;
    }

    public void setIs_sync_circle_of_friends(int is_sync_circle_of_friends) {
        this.is_sync_circle_of_friends = is_sync_circle_of_friends;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public long getMeal_time() {
        return meal_time;
    }

    public void setMeal_time(long meal_time) {
        this.meal_time = meal_time;
    }

    public int getMeal_time_type() {
        return meal_time_type;
    }

    public void setMeal_time_type(int meal_time_type) {
        this.meal_time_type = meal_time_type;
    }

    public int getTotal_people() {
        return total_people;
    }

    public void setTotal_people(int total_people) {
        this.total_people = total_people;
    }

    @Override
    public String toString() {
        // Strings are written raw, so a null field prints as null and the JSON array fields appear
        // unquoted.
        return "MealRecordPO{" + "id=" + id
                + ", record_type=" + record_type
                + ", amount=" + amount
                + ", subject=" + subject
                + ", remark=" + remark
                + ", delicious_rating=" + delicious_rating
                + ", longitude=" + longitude
                + ", latitude=" + latitude
                + ", address=" + address
                + ", is_footprint=" + is_footprint
                + ", is_open=" + is_open
                + ", is_sync_circle_of_friends=" + is_sync_circle_of_friends
                + ", video_url=" + video_url
                + ", pic_url=" + pic_url
                + ", thumbnail_url=" + thumbnail_url
                + ", name=" + name
                + ", class_id=" + class_id
                + ", tag_id=" + tag_id
                + ", meal_time=" + meal_time
                + ", meal_time_type=" + meal_time_type
                + ", total_people=" + total_people
                + "}";
    }
}
