package com.dravelor.xiaqihui.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Opens the picture selector right away when camera and storage are granted; otherwise it asks
 * for them and opens it after the result.
 */
final class ApplyFixOrComplainActivityPermissionsDispatcher {
  private static final int REQUEST_SELECTPIC = 6;

  private static final String[] PERMISSION_SELECTPIC = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ApplyFixOrComplainActivityPermissionsDispatcher() {
  }

  static void selectPicWithCheck(ApplyFixOrComplainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTPIC)) {
      target.selectPic();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTPIC, REQUEST_SELECTPIC);
    }
  }

  static void onRequestPermissionsResult(ApplyFixOrComplainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTPIC:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.selectPic();
        }
        break;
      default:
        break;
    }
  }
}
