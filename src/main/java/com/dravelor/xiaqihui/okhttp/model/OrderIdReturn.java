package com.dravelor.xiaqihui.okhttp.model;

/**
 * The order made from the cart or by "buy now".
 */
public class OrderIdReturn extends RootReturn {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
