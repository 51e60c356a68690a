/*
 * Meal record kinds, each carrying the integer id it was declared with, which callers read
 * directly through the public id field.
 */
package com.dorsadex.model;

/**
 * 用餐类型
 */
public enum MealRecordType {

    ZIJIZUO(1),         // 自己做
    YEWAIJIAOYOU(2),    // 野外郊游
    CANTINGYONGCAN(3),  // 餐厅用餐

    ;
    MealRecordType(int id) {
        this.id = id;
    }

    public int id;
}
