/*
 * Read-only holder of one review as received. The star rating is a float, so fractional ratings
 * come through, and add_time stays a String.
 */
package com.dravelor.xiaqihui.model;

/**
 * One review of a worker.
 */
public class TechnicianAppraise {
    private String avatar;
    private String nickname;
    private String add_time;
    private String content;
    private float star;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public float getStar() {
        return star;
    }
}
