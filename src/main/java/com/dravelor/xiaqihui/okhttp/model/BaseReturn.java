/*
 * Adds one payload of the given type to RootReturn; it has a getter but no setter.
 */
package com.dravelor.xiaqihui.okhttp.model;

public class BaseReturn<T> extends RootReturn {
	private T data;

	public T getData() {
		return data;
	}

}
