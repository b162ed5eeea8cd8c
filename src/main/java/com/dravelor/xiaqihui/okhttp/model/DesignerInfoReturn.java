/*
 * The payload pairs a comment count with one DesignTeamItem, inside a non-static inner class that
 * extends HasMore.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.model.HasMore;

public class DesignerInfoReturn extends BaseReturn<DesignerInfoReturn.DesignerInfo> {
	public class DesignerInfo extends HasMore {
		
		
		/**
		 * 评论数量
		 */
		private int counts;

		/**
		 * 我的设计师
		 */
		private DesignTeamItem designer;
		
		/**
		 * counts is 0 until it is set, so a value of 0 cannot tell a missing count from an empty
		 * one.
		 */
		public int getCounts() {
			return counts;
		}

		public void setCounts(int counts) {
			this.counts = counts;
		}

		public DesignTeamItem getDesigner() {
			return designer;
		}

		public void setDesigner(DesignTeamItem designer) {
			this.designer = designer;
		}
		
	}
}
