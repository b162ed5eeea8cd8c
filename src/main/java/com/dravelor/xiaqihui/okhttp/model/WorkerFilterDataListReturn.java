/*
 * Types a BaseReturn reply whose data is FilterListData: three lists of FilterItemData for the
 * craft_id, work_years and age filters.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.FilterItemData;

import java.util.List;

public class WorkerFilterDataListReturn extends BaseReturn<WorkerFilterDataListReturn.FilterListData> {
    public class FilterListData{
        /**
         * These are plain fields with getters and setters, and nothing is copied or checked. A
         * list that is never set stays null, so callers must allow for null on each one.
         */
        private List<FilterItemData> craft_id;
        private List<FilterItemData> work_years;
        private List<FilterItemData> age;

        public void setCraft_id(List<FilterItemData> craft_id) {
            this.craft_id = craft_id;
        }

        public void setWork_years(List<FilterItemData> work_years) {
            this.work_years = work_years;
        }

        public void setAge(List<FilterItemData> age) {
            this.age = age;
        }

        public List<FilterItemData> getCraft_id() {
            return craft_id;
        }

        public List<FilterItemData> getWork_years() {
            return work_years;
        }

        public List<FilterItemData> getAge() {
            return age;
        }
    }
}
