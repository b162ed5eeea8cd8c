/*
 * Puts a CaseData list in the payload through the inner CaseDetailData. That class is non-static,
 * so it needs an enclosing CaseDetailReturn instance.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.CaseData;

import java.util.List;

public class CaseDetailReturn extends BaseReturn<CaseDetailReturn.CaseDetailData> {

	public class CaseDetailData {
		private List<CaseData> caseDetails;

		public List<CaseData> getCaseDetails() {
			return caseDetails;
		}

		public void setCaseDetails(List<CaseData> caseDetails) {
			this.caseDetails = caseDetails;
		}
	}
}
