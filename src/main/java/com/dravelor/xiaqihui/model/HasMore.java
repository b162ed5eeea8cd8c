/*
 * Carries a single int, more, protected so subclasses reach it directly.
 */
package com.dravelor.xiaqihui.model;

/**
 * 有个更多
 */
public class HasMore {

    protected int more;

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
