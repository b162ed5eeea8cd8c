/*
 * Collects key/value Param entries in the order they are added, and keeps duplicate keys.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.okhttp.Param;

import java.util.ArrayList;

public class BasePost
{


    private ArrayList<Param> params = new ArrayList<Param>();

    /**
     * The url argument is not kept.
     */
    public BasePost(String url) {
    }

    public BasePost() {
    }


    public ArrayList<Param> getParams() {
        return params;
    }

    public void putParam(String key, String value) {
        params.add(new Param(key, value));
    }


    /**
     * Stores the number as text, e.g. 42 becomes "42".
     */
    public void putParam(String key, int value) {
        params.add(new Param(key, String.valueOf(value)));
    }

}
