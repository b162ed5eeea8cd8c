/*
 * Holds one BaseImageData list, leadList, which can be read and replaced through its getter and
 * setter.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.BaseImageData;

import java.util.List;

public class GuideImageReturn extends RootReturn {

    /**
     * 引导页列表
     */
    private List<BaseImageData> leadList;

    /**
     * Returns null until a list is stored.
     */
    public List<BaseImageData> getLeadList() {
        return leadList;
    }

    public void setLeadList(List<BaseImageData> leadList) {
        this.leadList = leadList;
    }

}
