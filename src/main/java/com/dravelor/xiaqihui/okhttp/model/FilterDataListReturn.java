/*
 * The payload holds three separate FilterItemData lists, city, hx and area, each with its own
 * getter and setter.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.FilterItemData;

import java.util.List;

public class FilterDataListReturn extends BaseReturn<FilterDataListReturn.FilterListData> {
	/**
	 * This is a non-static inner class, so it needs an enclosing FilterDataListReturn.
	 */
	public class FilterListData {
		private List<FilterItemData> cityList;
		private List<FilterItemData> hxList;
		private List<FilterItemData> areaList;

		/**
		 * Each getter returns the stored list itself, or null when it has not been set.
		 */
		public List<FilterItemData> getCityList() {
			return cityList;
		}

		public void setCityList(List<FilterItemData> cityList) {
			this.cityList = cityList;
		}

		public List<FilterItemData> getHxList() {
			return hxList;
		}

		public void setHxList(List<FilterItemData> hxList) {
			this.hxList = hxList;
		}

		public List<FilterItemData> getAreaList() {
			return areaList;
		}

		public void setAreaList(List<FilterItemData> areaList) {
			this.areaList = areaList;
		}
	}
}
