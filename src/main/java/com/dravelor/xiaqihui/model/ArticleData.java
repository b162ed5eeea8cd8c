/*
 * Extends BaseImageData with a text add_time and an int hits count, each behind a plain getter and
 * setter.
 */
package com.dravelor.xiaqihui.model;

public class ArticleData extends BaseImageData {
    private String add_time;
    private int hits;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
