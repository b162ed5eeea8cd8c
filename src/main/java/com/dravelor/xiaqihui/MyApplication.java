/*
 * Sets up app-wide services once per process start and keeps the Application reachable through a
 * static accessor. onCreate stores the instance first, so getInstance returns null until it has
 * run. It then sets up the image loader, LitePal, the stored user and push, in that order;
 * initJPush is separate and takes the alias from its caller.
 */
package com.dravelor.xiaqihui;

import android.app.Application;
import android.content.Context;

import com.dravelor.xiaqihui.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口: image loader, local database, the stored user and push.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes, that is 50 MB.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCacheSize(50 * 1024 * 1024)
                .build());
        LitePal.initialize(this);
        User.getInstance().loadUserData();
        JPushInterface.init(this);
    }

    /**
     * Binds this device's push messages to the logged-in phone number.
     */
    public void initJPush(Context context, String alias) {
        // The 1 is the sequence number that the push library hands back in its alias callback.
        JPushInterface.setAlias(context, 1, alias);
    }
}
