/*
 * Holds one WorkerData list with plain get and set access; it is null until set.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.WorkerData;

import java.util.List;

public class SearchWorkerListReturn extends RootReturn{
   private List<WorkerData> list;

    public List<WorkerData> getList() {
        return list;
    }

    public void setList(List<WorkerData> list) {
        this.list = list;
    }
}
