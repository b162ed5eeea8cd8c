/*
 * Types a BaseReturn reply whose data wraps one WorkerData, workerDetails, held by reference
 * behind a plain getter and setter.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.WorkerData;

public class WorkersDetailDataReturn extends BaseReturn<WorkersDetailDataReturn.WorkersDetailData> {
    public class WorkersDetailData{
        private WorkerData workerDetails;

        public WorkerData getWorkerDetails() {
            return workerDetails;
        }

        public void setWorkerDetails(WorkerData workerDetails) {
            this.workerDetails = workerDetails;
        }
    }
}
