package com.dravelor.xiaqihui.model;

/**
 * Id and name, the common part of categories, designers and workers.
 */
public class BaseData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
