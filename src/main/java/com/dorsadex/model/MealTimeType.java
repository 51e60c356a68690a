/*
 * Meal time slots, each tied to an integer id from 1 to 4 that callers read through getId().
 */
package com.dorsadex.model;

/**
 * 用餐时段
 *
 */
public enum MealTimeType {

    ZAOCAN(1),   // 早餐
    WUCAN(2),  // 午餐
    WANCAN(3),  // 晚餐
    YEXIAO(4),  // 宵夜

    ;

    MealTimeType(int id) {
        this.id = id;
    }

    int id;

    public int getId() {
        return id;
    }
}
