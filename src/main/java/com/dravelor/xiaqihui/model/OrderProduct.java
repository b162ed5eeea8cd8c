/*
 * Holds one product order as received, with getters only. The same class serves both list and
 * detail replies, and each fills its own item list. The status codes, amounts and pay fields are
 * kept exactly as sent.
 */
package com.dravelor.xiaqihui.model;

import java.util.List;

/**
 * A product order. The list sends its items as good_list, the detail as order_goods; order_status 0 awaiting payment, 1 awaiting shipment, 2 awaiting receipt, 3 completed, 4 cancelled.
 */
public class OrderProduct {
    private String id;
    /**
     * Codes 0 to 4 as listed in the class comment, held as an int.
     */
    private int order_status;
    /**
     * total_price and order_amount are both Strings as sent and must be parsed before any
     * arithmetic.
     */
    private String total_price;
    private String order_amount;
    /**
     * Filled when the order comes from the list reply.
     */
    private List<CartProduct> good_list;
    /**
     * Filled when the order comes from the detail reply; both lists reuse CartProduct for their
     * items.
     */
    private List<CartProduct> order_goods;
    private String order_sn;
    private Order_time log;
    /**
     * pay_type and pay_time stay as raw Strings.
     */
    private String pay_type;
    private String pay_time;
    private String name;
    private String phone;
    private String address;
    private String intro;

    public String getId() {
        return id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public List<CartProduct> getGood_list() {
        return good_list;
    }

    public List<CartProduct> getOrder_goods() {
        return order_goods;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public Order_time getLog() {
        return log;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIntro() {
        return intro;
    }
}
