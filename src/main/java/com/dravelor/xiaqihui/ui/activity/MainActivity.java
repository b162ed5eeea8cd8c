/*
 * Hosts a four-tab screen and runs two startup tasks that feed it. Tabs switch by hiding the
 * current fragment and showing the chosen one, adding it to the shared container the first time.
 * At startup the activity asks the server for the newest version, and if it is higher than the
 * installed one it offers an update. A confirmed update goes through the permission dispatcher
 * into downLoadNewApk, which either installs a cached APK or streams a new one on a background
 * thread. That thread reports percentages to completeHandler, which updates a notification and
 * installs the file once its signature matches this app. In parallel, location permission leads to
 * a location fix, whose coordinates fetch a store id that is saved and pushed to the home
 * fragment.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.StoreIdReturn;
import com.dravelor.xiaqihui.okhttp.model.VersionReturn;
import com.dravelor.xiaqihui.ui.fragment.HomeFragment;
import com.dravelor.xiaqihui.ui.fragment.MeFragment;
import com.dravelor.xiaqihui.ui.fragment.NewHomeFragment;
import com.dravelor.xiaqihui.ui.fragment.ShoppingFragment;
import com.dravelor.xiaqihui.utils.FileUtil;
import com.dravelor.xiaqihui.utils.GaoDeMapUtils;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * MainActivityPermissionsDispatcher pairs with this class: it checks the two storage permissions
 * and calls downLoadNewApk once they are held.
 */
@RuntimePermissions
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Besides being tab 0, this instance receives the store data fetched after locating.
     */
    private HomeFragment homeFragment;

    /**
     * Remembered so that the next tab switch can hide it, and null until the first switch.
     */
    private Fragment mCurrentFragment;

    /**
     * True for 1.5 seconds after the first back press on tab 0, and a second press in that window
     * finishes the activity.
     */
    private boolean isExit;

    private TextView mTab1;
    private TextView mTab2;
    private TextView mTab3;
    private TextView mTab4;

    private NewHomeFragment appointFragment;

    private MeFragment meFragment;
    private ShoppingFragment serviceFragment;

    /**
     * Stays empty while external storage is unmounted, which is what makes downLoadNewApk stop
     * with a toast.
     */
    private String savePath = "";
    private String apkFilePath = "";
    private String tmpFilePath = "";

    /**
     * The final APK path and the temporary download target; downLoadNewApk sets both before the
     * download starts, and completeHandler reads them when it finishes.
     */
    private File fileInstall;
    private File tmpFile;

    /**
     * The same id is used to post, update and cancel, so every progress update replaces the one
     * notification.
     */
    private static final int NOTIFICATION_ID = 100;
    /**
     * Set in downLoadNewApk and then reused by completeHandler for each progress update and for
     * the final cancel.
     */
    NotificationManager manager;
    Notification notify;

    /**
     * 当前所在碎片的标记
     */
    private int mCurrentFragmentPostion = -1;

    /**
     * True only between onResume and onPause, so a location fix that arrives while paused does not
     * trigger the store lookup.
     */
    private boolean isNeedUpdateData;

    private static final int LOCATION_REQUEST_CODE = 10;

    /**
     * The tabs and fragments must exist before setCurrentFragment(0), which selects a tab view and
     * adds the home fragment. The two network or permission calls only start asynchronous work.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        getVersionInfoRequest();
        checkLocationPermission();

        initBottomLayout();

        initFragment();

        setCurrentFragment(0);

        setDarkSetNeeded(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNeedUpdateData = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isNeedUpdateData = false;
    }

    /**
     * A relaunch that carries a "currentItem" extra jumps to that tab. Without the extra it goes
     * to tab 0, and if that tab is already current nothing changes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setCurrentFragment(intent.getIntExtra("currentItem", 0));
    }

    private void initBottomLayout() {
        mTab1 = findViewById(R.id.tab_1);
        mTab2 = findViewById(R.id.tab_2);
        mTab3 = findViewById(R.id.tab_3);
        mTab4 = findViewById(R.id.tab_4);

        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
        mTab4.setOnClickListener(this);
    }

    /**
     * Each fragment is created once here and reused for every later switch. Only the third one
     * gets arguments, with pageType set to 1.
     */
    private void initFragment() {
        homeFragment = new HomeFragment();
        serviceFragment = new ShoppingFragment();
        appointFragment = new NewHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 1);
        appointFragment.setArguments(bundle);
        meFragment = new MeFragment();
    }

    /**
     * Returns at once when the index is already current. Otherwise it highlights the tab, hides
     * the previous fragment, and shows the target or adds it with its index as the tag.
     * commitAllowingStateLoss lets a switch from onNewIntent or back handling go through even
     * after state was saved. For an index outside 0 to 3, no branch commits the transaction, so
     * the screen stays as it was, yet the index is still recorded.
     */
    public void setCurrentFragment(int index) {

        if (index != mCurrentFragmentPostion) {
            setTabSelected(index);
            FragmentTransaction fgtTransaction = getSupportFragmentManager().beginTransaction();

            // Null on the very first switch from onCreate, so there is nothing to hide.
            if (mCurrentFragment != null) {
                fgtTransaction.hide(mCurrentFragment);
            }

            switch (index) {
                case 0:
                    mCurrentFragment = homeFragment;
                    if (homeFragment.isAdded()) {
                        fgtTransaction.show(homeFragment).commitAllowingStateLoss();
                    } else {
                        fgtTransaction.add(R.id.dialtacts_container, homeFragment, "0").commitAllowingStateLoss();
                    }
                    break;
                case 1:
                    mCurrentFragment = serviceFragment;
                    if (serviceFragment.isAdded()) {
                        fgtTransaction.show(serviceFragment).commitAllowingStateLoss();
                    } else {
                        fgtTransaction.add(R.id.dialtacts_container, serviceFragment, "1").commitAllowingStateLoss();
                    }
                    break;
                case 2:
                    mCurrentFragment = appointFragment;
                    if (appointFragment.isAdded()) {
                        fgtTransaction.show(appointFragment).commitAllowingStateLoss();
                    } else {
                        fgtTransaction.add(R.id.dialtacts_container, appointFragment, "2").commitAllowingStateLoss();
                    }
                    break;
                case 3:
                    mCurrentFragment = meFragment;
                    if (meFragment.isAdded()) {
                        fgtTransaction.show(meFragment).commitAllowingStateLoss();
                    } else {
                        fgtTransaction.add(R.id.dialtacts_container, meFragment, "3").commitAllowingStateLoss();
                    }
                    break;
            }

            // Recorded last, so that a repeat call with the same index is skipped by the guard
            // above.
            mCurrentFragmentPostion = index;
        }
    }

    /**
     * Tapping the tab that is already highlighted does nothing. Otherwise the tap maps to tab
     * indexes 0 to 3 in layout order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_1:
                if (!mTab1.isSelected()) {
                    setCurrentFragment(0);
                }
                break;
            case R.id.tab_2:
                if (!mTab2.isSelected()) {
                    setCurrentFragment(1);
                }
                break;

            case R.id.tab_3:
                if (!mTab3.isSelected()) {
                    setCurrentFragment(2);
                }
                break;
            case R.id.tab_4:
                if (!mTab4.isSelected()) {
                    setCurrentFragment(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For 0 to 3 exactly one tab ends up highlighted, and 4 clears all four. Any other value
     * leaves the highlights unchanged.
     */
    private void setTabSelected(int index) {
        switch (index) {
            case 0:
                mTab1.setSelected(true);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
                break;
            case 1:
                mTab1.setSelected(false);
                mTab2.setSelected(true);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
                break;
            case 2:
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(true);
                mTab4.setSelected(false);
                break;
            case 3:
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(true);
                break;
            case 4:
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * The back key never reaches super. On tabs 1 to 3 it returns to tab 0, and on tab 0 it runs
     * the double-press exit. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        //点击了回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragmentPostion != 0) { //不是第一页,就跳转到第一页
                setCurrentFragment(0);
            } else {
                exit();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * A press after the 1500 ms reset has run counts as a first press again and shows the toast
     * again.
     */
    private void exit() {
        if (!isExit) {
            //第1次点击会执行
            isExit = true;
            Utils.showOwerToast(getApplicationContext(), R.string.press_back_again);
            // 利用handler延迟发送更改状态信息
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1500);//1.5秒内再次点击生效
        } else {
            finish();
        }
    }


    /**
     * Reached through the dispatcher only after both storage permissions are held. The APK path
     * sits under the app's external cache in an Update folder. A cached file for the same version
     * is installed directly if it is signed like this app, and deleted otherwise. Without a usable
     * cached file, it posts an ongoing notification and starts a background download into a fixed
     * temporary file.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downLoadNewApk(String apkUri, float version) {
        // The version goes into the file name. For example 2.1 gives
        // "com.dravelor.xiaqihui_2.1.apk", so each version is cached separately.
        String apkName = "com.dravelor.xiaqihui_" + version + ".apk";
        //外部存储状态
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // mkdirs creates the Update folder and any missing parents on first use.
            savePath = getExternalCacheDir().getAbsolutePath() + "/" + "Update" + "/";
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            apkFilePath = savePath + apkName;
        }
        // When storage is not mounted, the path is never set above, so the initial empty value
        // ends the call here with a toast and no download.
        if (apkFilePath == null || apkFilePath == "") {
            Toast.makeText(this, "内存卡未加载", Toast.LENGTH_SHORT).show();
            return;
        }

        fileInstall = new File(apkFilePath);

        // This reuse check lets a repeat tap for the same version install at once instead of
        // downloading again.
        if (fileInstall.exists()) {
            if (isSignedAsThisApp(fileInstall)) {
                FileUtil.installApk(this, fileInstall);
                return;
            }
            // A cached file that fails the check is removed so the download can write a new copy
            // under the same name.
            fileInstall.delete();
        }

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = Utils.createNotificationBuilder(this, R.mipmap.ic_launcher);
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_version_update);
        builder.setContent(mRemoteViews)
                .setOngoing(true)
                .setTicker("开始下载").setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{0});
        // Kept in a field because completeHandler rewrites this notification's content view for
        // each progress step.
        notify = builder.getNotification();
        manager.notify(NOTIFICATION_ID, notify);
        // The temporary name does not include the version. The download writes here, and only a
        // finished download is renamed to the versioned name, so a partial file never sits at the
        // path the reuse check inspects.
        String tmpApk = "com.dravelor.xiaqihui.tmp";
        tmpFilePath = savePath + tmpApk;
        tmpFile = new File(tmpFilePath);
        // Returns at once. Progress and completion come back through completeHandler.
        downLoadSchedule(apkUri, completeHandler, this, tmpFile);

    }

    /**
     * Created on the main thread, so the download thread's messages are handled there. msg.what
     * below 0 means failure and clears the notification. A value from 0 to 99 is progress; for
     * example 37 shows "下载37%" and a bar at 37 of 100. A value of 100 or more means complete: the
     * temp file is renamed, the notification is cancelled, and the APK is installed only if its
     * signature matches.
     */
    private Handler completeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 0) {
                Utils.showOwerToast(MainActivity.this, "下载链接存在异常");
                manager.cancel(NOTIFICATION_ID);
            } else if (msg.what < 100) {
                notify.contentView.setTextViewText(R.id.notify_updata_values_tv, "下载" + msg.what + "%");
                notify.contentView.setProgressBar(R.id.notify_updata_progress, 100, msg.what, false);
                manager.notify(NOTIFICATION_ID, notify);
            } else {
                // Moves the finished download onto the versioned path that the cache check in
                // downLoadNewApk looks at.
                boolean b = tmpFile.renameTo(fileInstall);// 对APK重命名字
                if (b) {
                    FileUtil.clearFile(fileInstall);
                }
                notify.contentView.setTextViewText(R.id.notify_updata_values_tv, "下载完成");
                notify.contentView.setProgressBar(R.id.notify_updata_progress, 100, msg.what, false);
                manager.cancel(NOTIFICATION_ID);
                // The signature is checked again here, because the file just came from the network
                // and must carry this app's package name and certificates before it is installed.
                if (!isSignedAsThisApp(fileInstall)) {
                    fileInstall.delete();
                    Utils.showOwerToast(MainActivity.this, "下载链接存在异常");
                    return;
                }
                FileUtil.installApk(MainActivity.this, fileInstall);
            }
        }
    };

    /**
     * Returns true only when the archive can be parsed, carries at least one signature and the
     * same package name as this app, and its signature array equals the installed app's. A missing
     * package info gives false.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares each element in order, so the count and order of signatures
            // must match as well.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each call starts a new thread that copies the response into the file in 4096-byte chunks.
     * After each chunk the percentage is bytes on disk times 100 divided by the content length. A
     * value is sent only when it differs from the last one sent and is divisible by 10, 4 or 7.
     * For example, with 1,000,000 bytes expected and 280,000 written, 28 is sent; at 290,000, 29
     * is skipped. Since 100 is divisible by 10, completion is sent once every byte is written.
     */
    public void downLoadSchedule(final String uri, final Handler handler, final Context context, final File file) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    URL url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    in = conn.getInputStream();
                    // Read as a long so that file.length() * 100 is computed in long arithmetic
                    // and cannot overflow an int on large files.
                    long length = conn.getContentLength();
                    int len = 0;
                    byte sBuffer[] = new byte[4096];
                    out = new FileOutputStream(file);
                    int temp = 0;
                    while ((len = in.read(sBuffer)) != -1) {
                        out.write(sBuffer, 0, len);
                        int schedule = (int) (file.length() * 100 / length);

                        // temp holds the last percentage sent, so each qualifying value is posted
                        // at most once even when several chunks land on it.
                        if (temp != schedule) {
                            if ((schedule % 10 == 0) || (schedule % 4 == 0) || (schedule % 7 == 0)) {
                                temp = schedule;
                                handler.sendEmptyMessage(schedule);
                            }
                        }

                    }
                    out.flush();
                    out.close();
                    in.close();

                } catch (IOException e1) {
                    // MalformedURLException is an IOException, so a bad URL also ends here.
                    e1.printStackTrace();
                    // Reported like a bad link: a toast, and the progress notification goes.
                    handler.sendEmptyMessage(-1);
                } finally {
                    // A failed read or write closes the file, the stream and the connection too.
                    try { if (out != null) out.close(); } catch (IOException ignored) { }
                    try { if (in != null) in.close(); } catch (IOException ignored) { }
                    if (conn != null) conn.disconnect();
                }
            }
        }.start();
    }

    /**
     * 获取更新的版本信息
     */
    private void getVersionInfoRequest() {

        // Posts an empty request to the update endpoint. The returned version string is parsed as
        // a float and compared with Utils.getVersionCode. A fail message is shown as a toast.
        BasePost basePost = new BasePost();

        HttpClient.getInstance(this).doRequestPost("/other/app_update", basePost, VersionReturn.class, new HttpClient.OnRequestListener<VersionReturn>() {

            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(MainActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(final VersionReturn entity) {
                Log.e("appdebug", "apk url=" + entity.getApk_url());
                // Final so the dialog's click callback can pass it on as the version used in the
                // APK file name.
                final float serviceVersion = Float.parseFloat(entity.getNewVersion());
                float localVersion = Utils.getVersionCode(MainActivity.this);
                // For example, local 2.0 against server "2.1" shows the dialog, while an equal or
                // lower server version shows nothing.
                if (localVersion < serviceVersion) {
                    Utils.showChoiceDialog(MainActivity.this, "版本升级", entity.getApk_update_desc(), "立即升级", "取消", new Utils.DialogClickInterface() {
                        @Override
                        public void onClick() {
                            // Goes through the dispatcher so that storage permissions are checked
                            // or requested before the download starts.
                            MainActivityPermissionsDispatcher.downLoadNewApkWithCheck(MainActivity.this, entity.getApk_url(), serviceVersion);
                        }
                    }, null);
                }
            }
        });
    }


    /**
     * 检测定位权限
     */
    private void checkLocationPermission() {
        // Below API 23 the check is skipped, because permissions are granted at install time, and
        // locating starts at once. Otherwise a missing permission is requested with
        // LOCATION_REQUEST_CODE, and onRequestPermissionsResult calls locate if it is granted.
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        //有权限没有通过，需要申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasCameraPermission) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
        } else {
            //已有定位权限，直接定位
            locate();
        }
    }

    /**
     * Each fix that succeeds, carries a non-empty city code, and arrives while the activity is
     * resumed sends its coordinates to getStoreId.
     */
    private void locate() {
        //开始定位
        GaoDeMapUtils.getInstance().init(this, 1, new GaoDeMapUtils.GaoDeMapListener() {
            @Override
            public void onMapListener(String city, AMapLocation location, boolean isLocation) {
                // isLocation is checked first, so location is read only when the fix is reported
                // as successful.
                if (isLocation && !TextUtils.isEmpty(location.getCityCode())) {
                    String lat = String.valueOf(location.getLatitude());
                    String lng = String.valueOf(location.getLongitude());
                    if (isNeedUpdateData) {
                        getStoreId(lat, lng);
                    }
                }
            }
        });
    }

    /**
     * Sends the coordinates as strings. The returned city id is saved under "storeId", and the
     * home fragment refreshes with the response only if it is already attached; otherwise only the
     * saved id remains.
     */
    private void getStoreId(String lat, String lng) {
        BasePost basePost = new BasePost();
        basePost.putParam("lng", lng);
        basePost.putParam("lat", lat);
        HttpClient.getInstance(this).doRequestPost("/index/nearcity", basePost, StoreIdReturn.class, new HttpClient.OnRequestListener<StoreIdReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(MainActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(StoreIdReturn entity) {
                SharedPreferencesUtil.saveInt("storeId", entity.getCity_id());
                if (homeFragment.isAdded()) {
                    homeFragment.refreshHomeData(entity);
                }
            }
        });
    }


    /**
     * The dispatcher goes first, so an approved storage request starts the download before the
     * checks below. Empty results, as for an interrupted request, stop here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        // Runs for every request code, so a refused write-storage permission in any request shows
        // the storage toast.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    noExternalStoragePermission();
                }
            }
        }

        // This request code asks for a single permission, so index 0 holds its result.
        if (requestCode == LOCATION_REQUEST_CODE) {
            //申请定位权限回调
            //grantResults 每次请求权限的回调
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("appdebug", "已获得授权！");
                locate();
            } else {
                Log.v("appdebug", "未获得授权！");
            }
        }
    }

    /**
     * Reached from onRequestPermissionsResult whenever write storage is refused, and shows a toast
     * asking for that permission.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void noExternalStoragePermission() {
        Utils.showOwerToast(this, R.string.open_sd_permission);
    }

}
