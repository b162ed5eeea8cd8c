/*
 * The payload holds a product's name, price, banner images and parameter list. goods_intro and
 * gwc_num sit on the outer object beside the payload, so callers read the name and price through
 * getData() but read the intro path and cart count directly from ProductDetailReturn.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.model.ProductParam;

import java.util.List;

public class ProductDetailReturn extends BaseReturn<ProductDetailReturn.ProductDetailData> {

	/**
	 * This is a non-static inner class, so instances need an enclosing ProductDetailReturn.
	 */
	public class ProductDetailData {
		/**
		 * 商品名称
		 */
		private String goods_name;
		/**
		 * 商品价格
		 */
		private String goods_price;
		/**
		 * 商品图片
		 */
		private List<BaseImageData> goods_banner;

		/**
		 * 商品参数
		 */
		private List<ProductParam> goods_details_param;

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		/**
		 * goods_price is a string, so any arithmetic requires parsing it first.
		 */
		public String getGoods_price() {
			return goods_price;
		}

		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}

		public List<BaseImageData> getGoods_banner() {
			return goods_banner;
		}

		public void setGoods_banner(List<BaseImageData> goods_banner) {
			this.goods_banner = goods_banner;
		}

		public List<ProductParam> getGoods_details_param() {
			return goods_details_param;
		}

		public void setGoods_details_param(List<ProductParam> goods_details_param) {
			this.goods_details_param = goods_details_param;
		}

	}
	/**
	 * 商品详情路径
	 */
	private String goods_intro;
	
	/**
	 * 购物车数量
	 */
	private int gwc_num;

	public String getGoods_intro() {
		return goods_intro;
	}

	public void setGoods_intro(String goods_intro) {
		this.goods_intro = goods_intro;
	}

	/**
	 * gwc_num is 0 until it is set.
	 */
	public int getGwc_num() {
		return gwc_num;
	}

	public void setGwc_num(int gwc_num) {
		this.gwc_num = gwc_num;
	}



}
