/*
 * The payload wraps one list of CaseData; the rest of the payload comes from HasMore.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.HasMore;

import java.util.List;

public class BuildListDataReturn extends BaseReturn<BuildListDataReturn.BuildListData> {
	/**
	 * This is a non-static inner class, so creating one requires an outer BuildListDataReturn.
	 */
	public class BuildListData extends HasMore {
		private List<CaseData> buildList;

		public List<CaseData> getBuildList() {
			return buildList;
		}

		public void setBuildList(List<CaseData> buildList) {
			this.buildList = buildList;
		}
	}
}
