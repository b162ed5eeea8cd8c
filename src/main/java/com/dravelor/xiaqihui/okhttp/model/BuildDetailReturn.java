/*
 * The payload holds one site record, lists of images, progress entries and payments, and a picture
 * path. Every field has plain get and set access.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.BuilderData;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.PaymentData;
import com.dravelor.xiaqihui.model.ProgressData;

import java.util.List;

public class BuildDetailReturn extends BaseReturn<BuildDetailReturn.BuildDetailData> {
	/**
	 * BuildDetailData is a non-static inner class, so creating an instance needs an enclosing
	 * BuildDetailReturn.
	 */
	public class BuildDetailData {
		/**
		 * 工地信息
		 */
		private BuilderData details;
		/**
		 * 工地图片
		 */
		private List<CaseData> build_img;
		/**
		 * 进度
		 */
		private List<ProgressData> progressList;

		/**
		 * 付款
		 */
		private List<PaymentData> payment;

		/**
		 * 图片路径
		 */
		private String pic_url;

		public BuilderData getDetails() {
			return details;
		}

		public void setDetails(BuilderData details) {
			this.details = details;
		}


		public List<CaseData> getBuild_img() {
			return build_img;
		}

		public void setBuild_img(List<CaseData> build_img) {
			this.build_img = build_img;
		}

		/**
		 * Returns the stored list itself, so changes made through it are seen by later callers.
		 */
		public List<ProgressData> getProgressList() {
			return progressList;
		}

		public void setProgressList(List<ProgressData> progressList) {
			this.progressList = progressList;
		}

		public List<PaymentData> getPayment() {
			return payment;
		}

		public void setPayment(List<PaymentData> payment) {
			this.payment = payment;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

	}
}
