/*
 * Holds a MeterialData list with plain get and set access. brandList is package-private, so
 * classes in this package can also reach it directly.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.MeterialData;

import java.util.List;

public class BrandListReturn extends RootReturn{
    List<MeterialData> brandList;

    public List<MeterialData> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<MeterialData> brandList) {
        this.brandList = brandList;
    }
}
