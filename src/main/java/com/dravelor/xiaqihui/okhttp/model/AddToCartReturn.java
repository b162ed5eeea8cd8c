/*
 * Carries four cart values next to what RootReturn holds: an item count, a total amount kept as
 * text, a select-all flag and a pending-order count. The count and the total have setters; the
 * select-all flag and the order count only have getters.
 */
package com.dravelor.xiaqihui.okhttp.model;

public class AddToCartReturn extends RootReturn {

	
	/**
	 * 购物车商品数量
	 */
	private int gwc_num;

	/**
	 * 总金额
	 */
	private String total_price;

	/**
	 * 当前是否全选
	 */
	private int is_all_select;

	/**
	 * 待支付订单数
	 */
	private int order_num;

	/**
	 * 购物车商品数量
	 * 
	 * @return
	 */
	public int getGwc_num() {
		return gwc_num;
	}

	public void setGwc_num(int gwc_num) {
		this.gwc_num = gwc_num;
	}

	/**
	 * 总金额
	 * 
	 * @return
	 */
	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	/**
	 * 当前是否全选
	 * 
	 * @return
	 */
	public int getIs_all_select() {
		return is_all_select;
	}

	/**
	 * 待支付订单数
	 * 
	 * @return
	 */
	public int getOrder_num() {
		return order_num;
	}

}
