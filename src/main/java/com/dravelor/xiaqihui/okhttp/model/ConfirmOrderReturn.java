/*
 * Holds order confirmation figures: the balance, product total, freight and total amount, all as
 * strings, plus a CartProduct list and one AddressModel. There are no setters, and nothing here
 * computes total_amount from the other figures.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.AddressModel;
import com.dravelor.xiaqihui.model.CartProduct;

import java.util.List;

public class ConfirmOrderReturn extends RootReturn {
    /**
     * 余额
     */
    private String user_balance;

    /**
     * 商品总价
     */
    private String total_price;
    /**
     * 运费
     */
    private String freight;

    /**
     * 商品信息
     */
    private List<CartProduct> order_info;

    /**
     * 总金额和
     */
    private String total_amount;

    /**
     * 收货地址
     */
    private AddressModel address;


    public String getUser_balance() {
        return user_balance;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getFreight() {
        return freight;
    }

    /**
     * Returns the stored list, or null if it was never filled.
     */
    public List<CartProduct> getOrder_info() {
        return order_info;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public AddressModel getAddress() {
        return address;
    }

}
