/*
 * Typed reply for one page of cases. BaseReturn is parameterised with CaseListData, an inner class
 * that adds the case list to HasMore.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.HasMore;

import java.util.List;

/**
 * The case list (/cases/caselist), despite the name.
 */
public class TechnicianListReturn extends BaseReturn<TechnicianListReturn.CaseListData> {

    public class CaseListData extends HasMore {
        private List<CaseData> caseList;

        public List<CaseData> getCaseList() {
            return caseList;
        }
    }
}
