/*
 * The payload bundles a Remark with a designer list and a worker list, and Remark holds two
 * strings. HelpTeamData and Remark are both non-static inner classes, so a Remark needs a
 * HelpTeamData, which in turn needs a HelpTeamReturn.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.model.WorkerData;

import java.util.List;

public class HelpTeamReturn extends BaseReturn<HelpTeamReturn.HelpTeamData> {
    public class HelpTeamData {
        private Remark info;
        private List<DesignTeamItem> designerList;
        private List<WorkerData> list;

        public Remark getInfo() {
            return info;
        }

        public void setInfo(Remark info) {
            this.info = info;
        }

        public List<DesignTeamItem> getDesignerList() {
            return designerList;
        }

        public void setDesignerList(List<DesignTeamItem> designerList) {
            this.designerList = designerList;
        }

        /**
         * list holds WorkerData entries, kept apart from designerList.
         */
        public List<WorkerData> getList() {
            return list;
        }

        public void setList(List<WorkerData> list) {
            this.list = list;
        }

        public class Remark {
            private String data;
            private String remark;

            /**
             * getInfo and setInfo read and write the field named data; there is no field named
             * info.
             */
            public String getInfo() {
                return data;
            }

            public void setInfo(String info) {
                this.data = info;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
