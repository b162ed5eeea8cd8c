/*
 * Runs HomeFragment.callPhone only once CALL_PHONE is granted. callPhoneWithCheck calls it at once
 * when the permission is already held; otherwise it asks through the fragment with request code 4.
 * The fragment must pass its permission results to onRequestPermissionsResult, which calls
 * callPhone on a grant and noCallPhonePermission on any denial.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * 首页权限请求分发
 */

final class HomeFragmentPermissionsDispatcher {
  private static final int REQUEST_CALLPHONE = 4;

  private static final String[] PERMISSION_CALLPHONE = new String[]{Manifest.permission.CALL_PHONE};

  private HomeFragmentPermissionsDispatcher() {
  }

  static void callPhoneWithCheck(HomeFragment target) {
      if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPHONE)) {
          target.callPhone();
      } else {

          target.requestPermissions( PERMISSION_CALLPHONE, REQUEST_CALLPHONE);

      }
  }

  static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.callPhone();
        } else {
          // Both branches call the same method, so the rationale check does not change the
          // outcome.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
              target.noCallPhonePermission();
          } else {
              target.noCallPhonePermission();
          }
        }
        break;
      default:
        break;
    }
  }
}
