/*
 * Gates MainActivity.downLoadNewApk behind the write and read storage permissions. If both are
 * held, the call goes straight through. Otherwise the arguments are kept in a pending request and
 * the system is asked. When MainActivity forwards the result, the pending download runs only if
 * the results verify as granted. The one static slot is cleared after every result for this code,
 * so only the most recent request survives.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_DOWNLOADNEWAPK = 1;

    private static final String[] PERMISSION_DOWNLOADNEWAPK = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * A second check made before the first result arrives replaces the earlier pending request.
     */
    private static GrantableRequest PENDING_DOWNLOADNEWAPK;

    private MainActivityPermissionsDispatcher() {
    }

    static void downLoadNewApkWithCheck(MainActivity target, String apkUri, float version) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADNEWAPK)) {
            target.downLoadNewApk(apkUri, version);
        } else {
            PENDING_DOWNLOADNEWAPK = new DownLoadNewApkPermissionRequest(target, apkUri, version);
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADNEWAPK, REQUEST_DOWNLOADNEWAPK);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOWNLOADNEWAPK:
                if(PermissionUtils.verifyPermissions(grantResults) && PENDING_DOWNLOADNEWAPK != null) {
                    PENDING_DOWNLOADNEWAPK.grant();
                }
                PENDING_DOWNLOADNEWAPK = null;
                break;
            default:
                break;
        }
    }

    private static final class DownLoadNewApkPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so that a pending request does not keep a finished activity alive. proceed
         * and grant do nothing once it is collected.
         */
        private final WeakReference<MainActivity> weakTarget;

        private final String apkUri;

        private final float version;

        private DownLoadNewApkPermissionRequest(MainActivity target, String apkUri, float version) {
            this.weakTarget = new WeakReference<>(target);
            this.apkUri = apkUri;
            this.version = version;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADNEWAPK, REQUEST_DOWNLOADNEWAPK);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.downLoadNewApk(apkUri, version);
        }
    }
}
