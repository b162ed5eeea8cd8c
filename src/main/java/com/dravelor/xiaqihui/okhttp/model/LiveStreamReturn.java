/*
 * The payload holds a LiveStreamUrlData list. The access token and app key sit on the outer object
 * beside the payload, and they have getters only.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.LiveStreamUrlData;

import java.util.List;

public class LiveStreamReturn extends BaseReturn<LiveStreamReturn.LiveStreamAddress> {
	/**
	 * 直播账号信息accessToken
	 */
	private String accessToken;

	/**
	 * 直播账号信息appKey
	 */
	private String appKey;

	public String getAccessToken() {
		return accessToken;
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * This is a non-static inner class, so it needs an outer LiveStreamReturn.
	 */
	public class LiveStreamAddress {
		private List<LiveStreamUrlData> camera_list;

		public List<LiveStreamUrlData> getCamera_list() {
			return camera_list;
		}

		public void setCamera_list(List<LiveStreamUrlData> camera_list) {
			this.camera_list = camera_list;
		}
	}
}
