/*
 * Holds two AddressModel lists: the user's addresses and a separate selection list. Neither has a
 * setter.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.AddressModel;

import java.util.List;

public class MyAddressReturn extends RootReturn {
    /**
     * 我的地址
     */
    private List<AddressModel> address;
    /**
     * 选择地址
     */
    private List<AddressModel> check_address;

    /**
     * 我的地址
     *
     * @return
     */
    public List<AddressModel> getAddress() {
        return address;
    }

    /**
     * 选择地址
     *
     * @return
     */
    public List<AddressModel> getCheck_address() {
        // This list is separate from getAddress; the two lists are never merged here.
        return check_address;
    }

}
