/*
 * Pairs a header name with its value. Both are fixed at construction, since there are no setters.
 */
package com.dravelor.xiaqihui.okhttp;

/**
 * A request header.
 */
public class Header {
    private String name;
    private String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
