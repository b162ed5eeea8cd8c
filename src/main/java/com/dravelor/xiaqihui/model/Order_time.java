/*
 * Holds start and end times as Strings, exposed read-only; nothing here assigns them.
 */
package com.dravelor.xiaqihui.model;

public class Order_time {

    private String start_time;
    private String end_time;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
