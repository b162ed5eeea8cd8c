/*
 * Holds an ArticleData list named process_list. Its getter and setter pass the reference through
 * unchanged.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.ArticleData;

import java.util.List;

public class ProceedListReturn extends RootReturn {

    private List<ArticleData> process_list;

    public List<ArticleData> getProcess_list() {
        return process_list;
    }

    public void setProcess_list(List<ArticleData> process_list) {
        this.process_list = process_list;
    }

}
