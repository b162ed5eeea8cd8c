package com.dravelor.xiaqihui.okhttp.model;

/**
 * The city nearest to the device's position.
 */
public class StoreIdReturn extends RootReturn {
    private int city_id;
    private String city_name;

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
