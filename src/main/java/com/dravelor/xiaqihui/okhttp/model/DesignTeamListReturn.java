/*
 * Puts a DesignTeamItem list in the payload through the inner DesignTeamData, which also inherits
 * HasMore's members.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.model.HasMore;

import java.util.List;

public class DesignTeamListReturn extends BaseReturn<DesignTeamListReturn.DesignTeamData> {

	/**
	 * Needs an enclosing DesignTeamListReturn to be created.
	 */
	public class DesignTeamData extends HasMore {
		private List<DesignTeamItem> designerList;

		public List<DesignTeamItem> getDesignerList() {
			return designerList;
		}

		public void setDesignerList(List<DesignTeamItem> designerList) {
			this.designerList = designerList;
		}
	}
}
