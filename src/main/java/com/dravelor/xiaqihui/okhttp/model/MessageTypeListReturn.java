/*
 * Holds two message counts as strings, one for system messages and one for order messages, each
 * with get and set. Using them as numbers requires parsing them first.
 */
package com.dravelor.xiaqihui.okhttp.model;

/**
 * 消息信息
 */
public class MessageTypeListReturn extends RootReturn {

	/**
	 * 系统信息数量
	 */
	private String sys_message;
	
	/**
	 * 订单消息数量
	 */
	private String dingdan_message;
	

	/**
	 * Returns null until set.
	 */
	public String getSys_message() {
		return sys_message;
	}

	public void setSys_message(String sys_message) {
		this.sys_message = sys_message;
	}

	public String getDingdan_message() {
		return dingdan_message;
	}

	public void setDingdan_message(String dingdan_message) {
		this.dingdan_message = dingdan_message;
	}

	
}
