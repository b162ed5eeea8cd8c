/*
 * Read-only holder of one address: with no setters or constructor, its fields keep their defaults
 * (0 or null) unless filled when a reply is parsed.
 */
package com.dravelor.xiaqihui.model;

/**
 * A delivery address; is_checked 1 marks the default one.
 */
public class AddressModel {
    private int id;
    private String name;
    private String phone;
    private String address;
    /**
     * This is an int flag, not a boolean, so it must be compared with 1.
     */
    private int is_checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_checked() {
        return is_checked;
    }
}
