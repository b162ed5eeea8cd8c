/*
 * Adds avatar, nickname, phone and an unread flag to RootReturn's status and message. Only the
 * nickname has a setter, so it alone can be updated in place without a new reply.
 */
package com.dravelor.xiaqihui.okhttp.model;

/**
 * The user's header data (/user/index, /user/details); has_newmessage 1 means unread messages.
 */
public class UserInfoReturn extends RootReturn {
    private String avatar;
    private String nickname;
    private String phone;
    /**
     * An int, not a boolean: only 1 counts as unread.
     */
    private int has_newmessage;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getHas_newmessage() {
        return has_newmessage;
    }
}
