/*
 * Types a BaseReturn reply whose data is WorkerListData, which is HasMore's paging state plus
 * workderList, a list of WorkerData behind a plain getter and setter.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.HasMore;
import com.dravelor.xiaqihui.model.WorkerData;

import java.util.List;

public class WorkerDataReturn extends BaseReturn<WorkerDataReturn.WorkerListData> {
    public class WorkerListData extends HasMore {
        List<WorkerData> workderList;

        public List<WorkerData> getWorkderList() {
            return workderList;
        }

        public void setWorkderList(List<WorkerData> workderList) {
            this.workderList = workderList;
        }
    }
}
