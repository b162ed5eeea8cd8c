/*
 * Checks and requests CALL_PHONE for MeFragment. callPhoneWithCheck dials at once when the
 * permission is already held, or else requests it under REQUEST_CALLPHONE.
 * onRequestPermissionsResult, called from the fragment, dials when the permission is granted and
 * calls noCallPhonePermission when it is denied. Any other request code is ignored.
 */
package com.dravelor.xiaqihui.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class MeFragmentPermissionsDispatcher {
  static final int REQUEST_CALLPHONE = 5;

  private MeFragmentPermissionsDispatcher() {
  }

  private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};

  static void callPhoneWithCheck(MeFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPHONE)) {
      target.callPhone();
    } else {
      target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }
  }

  static void onRequestPermissionsResult(MeFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.callPhone();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
            target.noCallPhonePermission();
          } else {
            target.noCallPhonePermission();
          }
        }
        break;
    }
  }
}
