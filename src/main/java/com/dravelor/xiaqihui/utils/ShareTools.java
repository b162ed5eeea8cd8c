/*
 * Shares a titled web link to QQ friends, Qzone, WeChat chats, WeChat Moments and Sina Weibo, and
 * copies links to the clipboard. One instance registers the Tencent, WeChat and ShareSDK clients
 * once. The static activity is replaced on every getInstance call and used for resources, package
 * checks, toasts and the popup. showShare opens a SharePopup whose buttons check that the target
 * app is installed and then call the matching share method with the title, summary, link and
 * thumbnail URL from its arguments. WeChat shares load the thumbnail on a separate thread and
 * shrink it before sending.
 */
package com.dravelor.xiaqihui.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.view.SharePopup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 分享工具
 * <p>
 */

public class ShareTools {

    /**
     * Created and registered once in the constructor from the application context; used both to
     * send requests and to check whether WeChat is installed.
     */
    private IWXAPI mApi;// 微信api
    /**
     * Static; each getInstance call sets it to the activity that shares now.
     */
    private static Activity mActivity;// 宿主activity
    /**
     * Holds the single instance, created by the first getInstance call.
     */
    private static ShareTools sInstance;// ShareTools自身
    /**
     * Created once from QQ_APP_ID and the application context, and used by both QQ share paths.
     */
    private Tencent mTencent;
    /**
     * The constructor hands these identifiers to the Tencent, WeChat and ShareSDK clients.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String SHARE_SDK_ID = "YOUR_SHARE_SDK_ID";


    /**
     * Private and reached only through getInstance, so the SDK registration below runs once, on
     * the first call.
     */
    private ShareTools(Activity activity) {
        mActivity = activity;
        ShareSDK.initSDK(activity, SHARE_SDK_ID);

        mTencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        mApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, true);
        mApi.registerApp(WX_APP_ID);
    }

    /**
     * 获得单利模式ShareTools
     *
     * @param activity
     * @return ShareTools
     */
    public static ShareTools getInstance(Activity activity) {
        // The SDKs are registered on the first call; the activity is taken on every call.
        if (sInstance == null) {
            sInstance = new ShareTools(activity);
        }
        mActivity = activity;
        return sInstance;
    }

    /**
     * QQ好友分享
     *
     * @param title     链接主体
     * @param summary   链接概述
     * @param link      链接地址
     * @param mThumbUrl 缩略图URL， 一般为图片链接
     */
    public void shareToQQFriends(String title, String summary, String link, String mThumbUrl, IUiListener iUiListener) {
        // Without QQ installed this returns with no callback at all; showShare checks first and
        // shows a toast instead.
        if (isQQClientInstall()) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", link);
            // The imageUrl key is set only for a non-null thumbnail URL.
            if (mThumbUrl != null) {
                params.putString("imageUrl", mThumbUrl);
            }
            // The app name is read through the current static activity, so getInstance must have
            // been given a live activity.
            params.putString("appName", mActivity.getString(R.string.app_name));
            if (mTencent != null) {
                mTencent.shareToQQ(mActivity, params, iUiListener);
            }
        }
    }

    /**
     * QQ空间分享
     *
     * @param title     链接主体
     * @param summary   链接概述
     * @param link      链接地址
     * @param mThumbUrl 缩略图URL， 一般为图片链接
     */
    public void shareToQzone(String title, String summary, String link, String mThumbUrl, IUiListener iUiListener) {
        if (isQQClientInstall()) {
            Bundle params = new Bundle();
            // Unlike the QQ friends bundle, Qzone takes its images as a string list, which stays
            // empty when there is no thumbnail.
            params.putInt("req_type", 0);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", link);
            ArrayList<String> imageUrls = new ArrayList<String>();
            if (mThumbUrl != null) {
                imageUrls.add(mThumbUrl);
            }
            params.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone(mActivity, params, iUiListener);
        }
    }

    /**
     * 微信分享
     *
     * @param title     链接主体
     * @param summary   链接概述
     * @param link      链接地址
     * @param mThumbUrl 缩略图URL， 一般为图片链接
     */
    public void shareToWxFriends(final String title, final String summary, final String link, final String mThumbUrl) {
        // loadImageSync blocks until the image arrives, so it runs on a thread of its own. It
        // may return null, and sendToWechat then falls back to the launcher icon.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (mThumbUrl != null) {
                    bitmap = ImageLoader.getInstance().loadImageSync(mThumbUrl);
                }
                sendToWechat(false, title, summary, link, bitmap);
            }
        }.start();
    }

    /**
     * 朋友圈分享
     *
     * @param title     链接主体
     * @param summary   链接概述
     * @param link      链接地址
     * @param mThumbUrl 缩略图URL， 一般为图片链接
     */
    public void shareToWxMoments(final String title, final String summary, final String link, final String mThumbUrl) {
        // Same background thumbnail load as shareToWxFriends, but with isTimeLine true, so the
        // request targets the Timeline scene.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (mThumbUrl != null) {
                    bitmap = ImageLoader.getInstance().loadImageSync(mThumbUrl);
                }
                sendToWechat(true, title, summary, link, bitmap);
            }
        }.start();
    }

    /**
     * 微信分享
     *
     * @param title   链接主体
     * @param summary 链接概述
     * @param link    链接地址
     * @param thumb   缩略图
     */
    private void sendToWechat(boolean isTimeLine, String title, String summary, String link, Bitmap thumb) {
        // With WeChat not installed, nothing is sent and nothing is reported.
        if (mApi.isWXAppInstalled()) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;// 主题
            msg.description = summary;// 概述
            // The summary goes into both the description and messageExt.
            msg.messageExt = summary;
            if (thumb == null) {// 缩略图
                thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
            }
            // WeChat gets the thumbnail as JPEG bytes, compressed toward 32 KB by bmpToByteArray
            // once scaled to at most 150 px a side, which quality alone cannot reach for a photo.
            float scale = 150f / Math.max(thumb.getWidth(), thumb.getHeight());
            // Only shrinks: a 600x400 image gives scale 0.25 and becomes 150x100, while a 100x80
            // one gives 1.875 and is kept as it is.
            if (scale < 1) {
                thumb = Bitmap.createScaledBitmap(thumb, Math.round(thumb.getWidth() * scale),
                        Math.round(thumb.getHeight() * scale), true);
            }
            // The limit is in kilobytes, because bmpToByteArray compares length / 1024 against it.
            msg.thumbData = bmpToByteArray(thumb, 32);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction string, giving each
            // request its own tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The same request goes to Moments when isTimeLine is true and to a chat otherwise.
            if (isTimeLine) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            mApi.sendReq(req);
        }
    }

    /**
     * 新浪微博分享, through ShareSDK
     */
    public void shareToSina(String title, String summary, String link, String mThumbUrl) {
        // Sent through ShareSDK's Sina Weibo platform with no action listener attached here, so
        // the caller learns nothing of the outcome.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(summary);
        params.setUrl(link);
        if (mThumbUrl != null) {
            params.setImageUrl(mThumbUrl);
        }
        ShareSDK.getPlatform(SinaWeibo.NAME).share(params);
    }

    /**
     * 判断是否安装新浪微博
     */
    public boolean isSinaClientInstall() {
        return ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid();
    }

    /**
     * 判断是否安装微信
     */
    public boolean isWechatInstall() {
        return mApi.isWXAppInstalled();
    }

    /**
     * 判断是否安装QQ
     */
    public boolean isQQClientInstall() {
        // Scans every installed package for the exact QQ package name, so the cost grows with the
        // number of installed apps.
        PackageManager packageManager = mActivity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 压缩位图到指定大小
     *
     * @param bitmap
     * @param maxSize
     * @return byteArray
     */
    private byte[] bmpToByteArray(Bitmap bitmap, int maxSize) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 10 after each try. The loop therefore tries 90, 80,
        // ..., 10 and stops once options reaches 0, even if the data is still over maxSize. The
        // size check uses integer division, so 32.9 KB counts as 32 and passes a limit of 32. For
        // example, sizes of 80 KB at 100, 40 KB at 90 and 30 KB at 80 end with quality 80.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
        options -= 10;

        //循环判断如果压缩后图片是否大于maxSize kb,大于继续压缩
        while (output.toByteArray().length / 1024 > maxSize && options > 0) {
            // Without reset, each compress would append to the earlier bytes and the size check
            // would only grow.
            output.reset();//重置
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
            options -= 10;//每次都减少10
        }
        byte[] result = output.toByteArray();
        try {
            // The bytes are already copied into result, and closing a ByteArrayOutputStream has no
            // effect, so the ignored exception changes nothing.
            output.close();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * 显示分享
     */
    public void showShare(View popUpView, final Object... objects) {
        // objects is read by position: 0 title, 1 summary, 2 link, 3 thumbnail URL. Each share
        // button needs at least four entries and copy link needs at least three, or the click
        // throws ArrayIndexOutOfBoundsException.
        SharePopup mSharePopup = new SharePopup(mActivity, popUpView);
        mSharePopup.setShareClickListener(new SharePopup.ShareActionClickListener() {
            @Override
            public void shareWechatFriends() {
                if (!isWechatInstall()) {
                    Utils.showOwerToast(mActivity, "请先安装手机微信");
                } else {
                    shareToWxFriends(optStr(objects[0]), optStr(objects[1]),
                            optStr(objects[2]), optStr(objects[3]));
                }
            }

            @Override
            public void shareWechatMoments() {
                if (!isWechatInstall()) {
                    Utils.showOwerToast(mActivity, "请先安装手机微信");
                } else {
                    shareToWxMoments(optStr(objects[0]), optStr(objects[1]),
                            optStr(objects[2]), optStr(objects[3]));
                }
            }

            @Override
            public void shareQQ() {
                if (!isQQClientInstall()) {
                    Utils.showOwerToast(mActivity, "请先安装手机qq");
                } else {
                    shareToQQFriends(optStr(objects[0]), optStr(objects[1]),
                            optStr(objects[2]), optStr(objects[3]), new IUiListener() {
                                // QQ share results are received here and ignored.
                                @Override
                                public void onComplete(Object o) {
                                }

                                @Override
                                public void onError(UiError uiError) {
                                }

                                @Override
                                public void onCancel() {
                                }

                            });
                }
            }

            @Override
            public void shareQzone() {
                if (!isQQClientInstall()) {
                    Utils.showOwerToast(mActivity, "请先安装手机qq");
                } else {
                    shareToQzone(optStr(objects[0]), optStr(objects[1]),
                            optStr(objects[2]), optStr(objects[3]), new IUiListener() {
                                @Override
                                public void onComplete(Object o) {

                                }

                                @Override
                                public void onError(UiError uiError) {
                                }

                                @Override
                                public void onCancel() {
                                }

                            });
                }
            }

            @Override
            public void shareSina() {
                if (!isSinaClientInstall()) {
                    Utils.showOwerToast(mActivity, "请先安装新浪微博");
                } else {
                    shareToSina(optStr(objects[0]), optStr(objects[1]),
                            optStr(objects[2]), optStr(objects[3]));
                }
            }

            @Override
            public void copyLink() {
                // Copies only the link, objects[2], as plain text.
                ClipboardManager cm = (ClipboardManager) mActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(optStr(objects[2]));
            }
        });
        mSharePopup.show();
    }

    /**
     * null stays null, so the share methods skip the thumbnail; any other object is passed on as
     * its toString text.
     */
    private String optStr(Object obj) {
        if (obj == null) {
            return null;
        } else {
            return obj.toString();
        }
    }

}
