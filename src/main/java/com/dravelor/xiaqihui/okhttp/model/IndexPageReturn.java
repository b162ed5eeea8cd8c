/*
 * Page payload: a new-message flag, a phone string, three BaseImageData lists, a CaseData list,
 * one BaseData category and an ArticleData list. Every field has a plain getter and setter with no
 * checks. IndexPageData is a non-static inner class, so it needs an outer IndexPageReturn.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.ArticleData;
import com.dravelor.xiaqihui.model.BaseData;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.model.CaseData;

import java.util.List;

/**
 * 首页
 */
public class IndexPageReturn extends BaseReturn<IndexPageReturn.IndexPageData> {
    public class IndexPageData {
        /**
         * 是否有新信息
         */
        private int has_newmessage;

        /**
         * 电话
         */
        private String phone;

        /**
         * 滚动页
         */
        private List<BaseImageData> slideList;

        /**
         * 顶层导航
         */
        private List<BaseImageData> navList;

        /**
         * 中心配图
         */
        private List<BaseImageData> zxList;

        /**
         * 精选案例
         */
        private List<CaseData> caseList;

        /**
         * 灵感分类
         */
        private BaseData article_cate;

        /**
         * 灵感文章
         */
        private List<ArticleData> articleList;

        /**
         * has_newmessage is an int that stays 0 until set; the code here gives no meaning to any
         * other value.
         */
        public int getHas_newmessage() {
            return has_newmessage;
        }

        public void setHas_newmessage(int has_newmessage) {
            this.has_newmessage = has_newmessage;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * The list getters return the stored reference, so a caller that changes the list also
         * changes this object's content.
         */
        public List<BaseImageData> getSlideList() {
            return slideList;
        }

        public void setSlideList(List<BaseImageData> slideList) {
            this.slideList = slideList;
        }

        public List<BaseImageData> getNavList() {
            return navList;
        }

        public void setNavList(List<BaseImageData> navList) {
            this.navList = navList;
        }

        public List<BaseImageData> getZxList() {
            return zxList;
        }

        public void setZxList(List<BaseImageData> zxList) {
            this.zxList = zxList;
        }

        public List<CaseData> getCaseList() {
            return caseList;
        }

        /**
         * Setters replace the reference without copying, so later changes to the caller's list
         * show here.
         */
        public void setCaseList(List<CaseData> caseList) {
            this.caseList = caseList;
        }

        /**
         * Unlike the other members, article_cate is a single BaseData, not a list.
         */
        public BaseData getArticle_cate() {
            return article_cate;
        }

        public void setArticle_cate(BaseData article_cate) {
            this.article_cate = article_cate;
        }

        public List<ArticleData> getArticleList() {
            return articleList;
        }

        public void setArticleList(List<ArticleData> articleList) {
            this.articleList = articleList;
        }
    }
}
