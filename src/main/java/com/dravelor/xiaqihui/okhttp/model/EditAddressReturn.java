/*
 * Exposes one AddressModel through a getter only; it is null until filled.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.AddressModel;

public class EditAddressReturn extends RootReturn {

	/**
	 * 地址
	 */
	private AddressModel info;

	/**
	 * 地址
	 * 
	 * @return
	 */
	public AddressModel getInfo() {
		return info;
	}


}
