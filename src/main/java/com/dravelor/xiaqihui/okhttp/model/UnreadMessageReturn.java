/*
 * Holds one int flag, is_hasnewmessage, with get and set; it is 0 until set.
 */
package com.dravelor.xiaqihui.okhttp.model;

/**
 * 未读消息
 */
public class UnreadMessageReturn extends RootReturn {

	/**
	 * 是否有新信息
	 */
	private int is_hasnewmessage;

	public int getIs_hasnewmessage() {
		return is_hasnewmessage;
	}

	public void setIs_hasnewmessage(int is_hasnewmessage) {
		this.is_hasnewmessage = is_hasnewmessage;
	}
	
	
}
