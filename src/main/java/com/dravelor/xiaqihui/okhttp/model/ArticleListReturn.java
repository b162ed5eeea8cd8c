/*
 * Typed reply for one page of articles. BaseReturn is parameterised with ArticleListData, which
 * adds the article list to HasMore.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.ArticleData;
import com.dravelor.xiaqihui.model.HasMore;

import java.util.List;

/**
 * 文章列表
 */
public class ArticleListReturn extends BaseReturn<ArticleListReturn.ArticleListData> {

    /**
     * This is an inner (non-static) class, so each instance is tied to an enclosing
     * ArticleListReturn.
     */
    public class ArticleListData extends HasMore {
        private List<ArticleData> articleList;

        public List<ArticleData> getArticleList() {
            return articleList;
        }
    }
}
