/*
 * Holds one product line as received, plus its count and selection. Only goods_num and selected
 * have setters, so the cart can change quantity and choice locally while the rest stays as sent.
 */
package com.dravelor.xiaqihui.model;

/**
 * A cart row or an order item; selected 1 means chosen for the next order.
 */
public class CartProduct {
    private int id;
    private int goods_id;
    private String goods_name;
    /**
     * The price is a String as received, so it must be parsed before any sum.
     */
    private String goods_price;
    private String goods_img;
    private int goods_num;
    /**
     * An int flag, not a boolean: 1 selected, anything else not.
     */
    private int selected;

    public int getId() {
        return id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
