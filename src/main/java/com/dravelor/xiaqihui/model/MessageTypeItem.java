package com.dravelor.xiaqihui.model;

/**
 * One entry of the wallet log (balance_record log_list).
 */
public class MessageTypeItem {
    private String intro;
    private String money;
    private String add_time;

    public String getIntro() {
        return intro;
    }

    public String getMoney() {
        return money;
    }

    public String getAdd_time() {
        return add_time;
    }
}
