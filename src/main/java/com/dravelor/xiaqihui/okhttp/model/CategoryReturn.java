/*
 * The payload is an inner object carrying article_cate, a BaseData list. Because the inner class
 * is non-static, it needs an outer CategoryReturn.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.BaseData;

import java.util.List;

public class CategoryReturn extends BaseReturn<CategoryReturn.CategoryListData> {
	public class CategoryListData {
		private List<BaseData> article_cate;

		public List<BaseData> getArticle_cate() {
			return article_cate;
		}

		public void setArticle_cate(List<BaseData> article_cate) {
			this.article_cate = article_cate;
		}
	}
}
