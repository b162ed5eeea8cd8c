package com.dravelor.xiaqihui.model;

import org.litepal.crud.DataSupport;

/**
 * A search keyword kept on the device; type 1 is a designer search, 2 a worker search.
 */
public class HistoryRecord extends DataSupport {
    private String keyWords;
    private long timeStamp;
    private int type;

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
