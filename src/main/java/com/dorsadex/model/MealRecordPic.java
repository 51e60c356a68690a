/*
 * A Serializable holder for one picture, with each size stored as a server path and readable
 * through getters only.
 */
package com.dorsadex.model;

import java.io.Serializable;

/**
 * 足迹图片，各尺寸为服务器上的相对路径
 */
public class MealRecordPic implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    private String pic_url;       // 原图

    private String pic_140_140;

    private String pic_750_750;

    public String getPic_url() {
        return pic_url;
    }

    public String getPic_140_140() {
        return pic_140_140;
    }

    public String getPic_750_750() {
        return pic_750_750;
    }
}
