package com.dravelor.xiaqihui.model;

/**
 * One key/value line of a product's parameters.
 */
public class ProductParam {
    private String param_key;
    private String param_value;

    public String getParam_key() {
        return param_key;
    }

    public String getParam_value() {
        return param_value;
    }
}
