/*
 * Lazily created shared helper around the AMap location client. init stores a GaoDeMapListener and
 * builds a client in high-accuracy mode that also asks for an address and refuses mock locations.
 * It then starts the client for either one fix or repeated fixes. Each result reaches the listener
 * as a city string, the location and a success flag.
 */
package com.dravelor.xiaqihui.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GaoDeMapUtils {

    public static GaoDeMapUtils amap;

    /**
     * Created on the first call and returned on every later call.
     */
    public static GaoDeMapUtils getInstance() {
        if (amap == null) {
            amap = new GaoDeMapUtils();
        }
        return amap;
    }

    private boolean isfirst = true;
    private Context context;


    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;

    public AMapLocationListener mLocationListener;

    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption mLocationOption = null;


    /**
     * Each call creates and starts a new client and replaces mLocationClient and mLocationOption.
     */
    public void init(Context context, int mode, GaoDeMapListener gaoDeMapListener) {
        this.context = context;
        this.mapListener = gaoDeMapListener;
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a non-null location with error code 0 counts as success.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    if(mapListener != null) {
                        mapListener.onMapListener(aMapLocation.getCity(), aMapLocation, true);
                    }

                    Log.e("dev_user", "定位成功！");

                } else {
                    if(mapListener != null) {
                        // On failure the city argument carries the failure text and the location
                        // is null.
                        mapListener.onMapListener("定位失败", null, false);
                    }
                }

            }
        };

        //初始化client
        mLocationClient = new AMapLocationClient(context);
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);

        // Mode 0 asks for a single fix; any other value repeats every 1800000 ms, which is 30
        // minutes.
        if (mode == 0) {
            //只定位一次
            mLocationOption.setOnceLocation(true);
        } else {
            //定位间隔,单位毫秒
            mLocationOption.setInterval(1800000);

        }
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Replaced on each init; callbacks read this field when they fire, so a client from an earlier
     * init reports to the latest listener.
     */
    private GaoDeMapListener mapListener;

    public interface GaoDeMapListener {
        void onMapListener(String city, AMapLocation amapLocation, boolean isSuccess);
    }
}
