package com.dravelor.xiaqihui.model;

/**
 * A system or order message; detail_id is the order it concerns.
 */
public class MessageItem {
    private int id;
    private String title;
    private String info;
    private String add_time;
    private String detail_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getDetail_id() {
        return detail_id;
    }
}
