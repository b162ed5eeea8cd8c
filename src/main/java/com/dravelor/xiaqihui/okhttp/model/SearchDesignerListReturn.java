/*
 * Holds one DesignTeamItem list with plain get and set access; the list is null until set.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.DesignTeamItem;

import java.util.List;

public class SearchDesignerListReturn extends RootReturn{
    /**
     * 精确设计者
     */
    private List<DesignTeamItem> list;

    public List<DesignTeamItem> getList() {
        return list;
    }

    public void setList(List<DesignTeamItem> list) {
        this.list = list;
    }
}
