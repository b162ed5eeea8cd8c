package com.dravelor.xiaqihui.model;

/**
 * A brand of the material shop; type 1 marks a pinned letter header row.
 */
public class MeterialData {
    private int id;
    private String name;
    private String logo;
    private String initials;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getInitials() {
        return initials;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
