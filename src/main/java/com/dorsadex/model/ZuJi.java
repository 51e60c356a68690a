/*
 * Serializable meal footprint record whose accessors mostly store and return fields as given. The
 * one computed value is getDistance, which measures from the location stored on the application
 * singleton by the Baidu listener to this record's longitude and latitude, then formats the result
 * in kilometres. When there is no usable location or no coordinates, it falls back to the stored
 * distance text. Its result depends on when it is called, because the stored location changes with
 * each accepted fix.
 */
package com.dorsadex.model;

import android.annotation.SuppressLint;

import com.baidu.location.BDLocation;
import com.dorsadex.ProfessonFanApplication;
import com.peldanex.common.utils.DistanceUtils;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ZuJi implements Serializable {

	/**
	 * Fixed at 1; changing it makes copies serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	private String record_id;
	
	private String record_type;       // 用餐方式(1:自己做;2:野外郊游;3:餐厅用餐)
	
	private String restaurant_id;
	
	/**
	 * Has no initial value, unlike in RestaurantZuji, so getPic_url returns null until setPic_url
	 * runs.
	 */
	private List<MealRecordPic> pic_url; // 餐厅图片
	
	private String create_time;

	private String cover_img;    // 封面

	private String amount;
	
	private String subject;      // 标题
	
	private String remark;       // 描述
	
	private String delicious_rating;   //美味指数
	
	private String longitude;      // 经度
	
	private String latitude;       // 纬度
	
	private String address;

    private String name;

    private String rest_address;

    private String rest_longitude;

    private String rest_latitude;
	
	/**
	 * Primitive flags default to false on a new instance.
	 */
	private boolean is_footprint;  // 是否为 足迹餐厅
	
	private String user_id;
	
	private boolean is_open;         // 是否公开，还是私密
	
	private boolean is_sync_circle_of_friends;   // 是否同步到朋友圈

	private String video_url;

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    /**
     * Separate from name, and the two are not kept in step.
     */
    private String restaurant_name;

    /**
     * getDistance returns this unchanged only when it cannot compute a fresh value, so the result
     * may be null.
     */
    private String distance;   // 跟当前位置的距离

    public List<MealRecordPic> getPic_url() {
        return pic_url;
    }

    @SuppressLint("NewApi")
    public String getDistance() {

        // Read on every call, so the result follows the latest fix the listener stored.
        BDLocation bdLocation = ProfessonFanApplication.getInstance().getCurrentBDLocation();

        // 百度坐标生成距离
        if(bdLocation != null && bdLocation.getLatitude()!= 0
                && StringUtils.isNotBlank(longitude) && StringUtils.isNotBlank(latitude)){
            // Points are given longitude first. longitude and latitude must be numeric strings,
            // because Double.valueOf throws on other text; blank ones use the stored distance. The
            // result is in metres, hence the division by 1000.
            double distance = DistanceUtils.Distance(bdLocation.getLongitude(),
                    bdLocation.getLatitude(), 	// 当前位置的经度,纬度
                    Double.valueOf(longitude),
                    Double.valueOf(latitude));  //获取两点之间的距离
            // 转换为公里,保留一位小数
            DecimalFormat formater = new DecimalFormat();
            // With at most one fraction digit and trailing zeros dropped, 2000 m comes out as "2"
            // rather than "2.0".
            formater.setMaximumFractionDigits(1);   //最大保留几位小数
            // UP rounds away from zero: 1234 m gives 1.234 km, shown as "1.3" and never "1.2".
            formater.setRoundingMode(RoundingMode.UP);

            // The default DecimalFormat follows the default locale and groups digits, so 1234567 m
            // shows as "1,234.6" in an English locale. Callers that parse this text must allow for
            // that.
            return formater.format(distance / 1000);
        }else{   // 没有当前位置时使用已有的距离
            // This is the field, not the local variable of the other branch, and it may be null if
            // it was never filled.
            return distance;
        }
    }

    public void setPic_url(List<MealRecordPic> pic_url) {
        this.pic_url = pic_url;
    }

    public String getUser_id() {
        return user_id;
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
