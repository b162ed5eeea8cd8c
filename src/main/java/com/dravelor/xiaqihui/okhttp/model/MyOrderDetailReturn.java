/*
 * Holds one OrderProduct plus freight and total amount strings; only order_info has a setter.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.OrderProduct;

public class MyOrderDetailReturn extends RootReturn {
    /**
     * 订单详情信息
     */
    private OrderProduct order_info;

    /**
     * 运费
     */
    private String freight;

    /**
     * 实付款金额
     */
    private String total_amount;

    public OrderProduct getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderProduct order_info) {
        this.order_info = order_info;
    }

    public String getFreight() {
        return freight;
    }

    /**
     * total_amount is returned as stored; nothing here adds freight to it.
     */
    public String getTotal_amount() {
        return total_amount;
    }

}
