/*
 * Fixes the payload type to a list of BaseData.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.BaseData;

import java.util.List;

public class CategoryListReturn extends BaseReturn<List<BaseData>> {
}
