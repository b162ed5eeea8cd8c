/*
 * Fixes the payload type to a list of CityData.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.CityData;

import java.util.List;

public class StoreListReturn extends BaseReturn<List<CityData>> {

}
