/*
 * The payload carries a Product list and a cart count, plus whatever HasMore adds. Here the cart
 * count lives inside the payload rather than on the outer object.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.HasMore;
import com.dravelor.xiaqihui.model.Product;

import java.util.List;

public class ProductListReturn extends BaseReturn<ProductListReturn.ProductListData> {
	/**
	 * This is a non-static inner class, so it requires an outer ProductListReturn.
	 */
	public class ProductListData extends HasMore {
		/**
		 * 购物车数量
		 */
		private int gwc_num;
		private List<Product> goodsList;

		public List<Product> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<Product> goodsList) {
			this.goodsList = goodsList;
		}

		public int getGwc_num() {
			return gwc_num;
		}

		public void setGwc_num(int gwc_num) {
			this.gwc_num = gwc_num;
		}

	}
}
