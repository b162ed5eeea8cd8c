/*
 * The payload carries an ArticleData list in styleList, plus HasMore's members.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.ArticleData;
import com.dravelor.xiaqihui.model.HasMore;

import java.util.List;

public class StyleTestListReturn extends BaseReturn<StyleTestListReturn.StyleTestData> {
	public class StyleTestData extends HasMore {
		/**
		 * styleList is package-private, so classes in this package can reach it without the
		 * accessors.
		 */
		List<ArticleData> styleList;

		public List<ArticleData> getStyleList() {
			return styleList;
		}

		public void setStyleList(List<ArticleData> styleList) {
			this.styleList = styleList;
		}
	}
}
