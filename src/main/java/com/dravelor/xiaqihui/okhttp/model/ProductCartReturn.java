/*
 * Holds a cart view: a more flag, a select-all flag, a pending-order count, a total as text and a
 * CartProduct list. more, total_price and cart_list have setters; is_all_select and order_num are
 * read-only here.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.CartProduct;

import java.util.List;

public class ProductCartReturn extends RootReturn {

	/**
	 * 是否有更多信息
	 */
	private int more;

	/**
	 * 购物车是否全选
	 */
	private int is_all_select;

	/**
	 * 待支付订单数
	 */
	private int order_num;

	/**
	 * 总金额
	 */
	private String total_price;

	/**
	 * 产品信息
	 */
	private List<CartProduct> cart_list;

	/**
	 * 是否有更多信息
	 * 
	 * @return
	 */
	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}

	/**
	 * 总金额
	 * 
	 * @return
	 */
	public String getTotal_price() {
		// total_price is kept as text; nothing here recomputes it from cart_list.
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	/**
	 * 产品信息
	 * 
	 * @return
	 */
	public List<CartProduct> getCart_list() {
		return cart_list;
	}

	public void setCart_list(List<CartProduct> cart_list) {
		this.cart_list = cart_list;
	}

	/**
	 * 购物车是否全选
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
