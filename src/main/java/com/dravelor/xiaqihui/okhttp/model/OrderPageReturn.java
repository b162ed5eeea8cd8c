/*
 * Holds a hotline string and a BaseData category list, each with plain get and set access.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.BaseData;

import java.util.List;

/**
 * 产品订单分类页
 */
public class OrderPageReturn extends RootReturn {

    /**
     * 客服热线
     */
    private String hot_line;

    /**
     * 订单分类
     */
    private List<BaseData> cate_list;

    public String getHot_line() {
        return hot_line;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
    }

    /**
     * Returns the stored list reference, or null if none was set.
     */
    public List<BaseData> getCate_list() {
        return cate_list;
    }

    public void setCate_list(List<BaseData> cate_list) {
        this.cate_list = cate_list;
    }

}
