/*
 * Holds a hotline string and a BaseImageData list, both with plain get and set access.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.BaseImageData;

import java.util.List;

public class FixVsComplainReturn extends RootReturn {

    /**
     * 投诉热线
     */
    private String hot_line;

    /**
     * 案例
     */
    private List<BaseImageData> bulid_list;

    public String getHot_line() {
        return hot_line;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
    }

    public List<BaseImageData> getBulid_list() {
        return bulid_list;
    }

    /**
     * Stores the given list reference as it is; passing null clears it.
     */
    public void setBulid_list(List<BaseImageData> bulid_list) {
        this.bulid_list = bulid_list;
    }
}
