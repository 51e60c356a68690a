package com.dorsadex.model;

/**
 * 性别
 */
public enum Sex {

    Man(1, "男"),
    Woman(2, "女"),

    ;
    /**
     * The id is the value stored as a string in User.sex and sent on save.
     */
    Sex(int id, String name) {
        this.id = id;
        this.name = name;
    }

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
