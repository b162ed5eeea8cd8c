/*
 * The payload wraps a single DesignTeamItem in the inner DesignerDetail, which needs an enclosing
 * SimpleIntroduceReturn to be created.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.DesignTeamItem;

public class SimpleIntroduceReturn extends BaseReturn<SimpleIntroduceReturn.DesignerDetail>{
    public class DesignerDetail{
        private DesignTeamItem details;

        public DesignTeamItem getDetails() {
            return details;
        }

        public void setDetails(DesignTeamItem details) {
            this.details = details;
        }
    }
}
