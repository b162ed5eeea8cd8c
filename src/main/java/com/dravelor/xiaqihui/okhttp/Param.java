package com.dravelor.xiaqihui.okhttp;

/**
 * A form field. A null value is sent as "", as OkHttp's form builders refuse null.
 */
public class Param {
    private String name;
    private String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
