/*
 * One page of the user's orders plus the more flag. The flag is an int, so it must be compared
 * with 1 to decide whether to fetch another page.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.OrderProduct;

import java.util.List;

/**
 * 我的订单; more 1 means another page follows.
 */
public class MyOrderListReturn extends RootReturn {
    private int more;
    private List<OrderProduct> orderList;

    public int getMore() {
        return more;
    }

    public List<OrderProduct> getOrderList() {
        return orderList;
    }
}
