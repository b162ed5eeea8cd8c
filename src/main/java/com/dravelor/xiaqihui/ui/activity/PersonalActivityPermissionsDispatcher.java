/*
 * Gates PersonalActivity's photo-crop and picture-select actions behind runtime permission checks.
 * Each ...WithCheck method runs the action at once if every listed permission is already held.
 * Otherwise it asks the system for them under a request code. The activity must forward its
 * permission result callback to onRequestPermissionsResult, which matches the code and runs the
 * action only when the grant results pass verifyPermissions. The crop request keeps its photo Uri
 * in a static pending request that holds the activity weakly and is cleared after each crop
 * result.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalActivityPermissionsDispatcher {
  private static final int REQUEST_DOCROPPHOTO = 2;

  /**
   * Crop asks for three permissions; select asks for two, without the read-storage one.
   */
  private static final String[] PERMISSION_DOCROPPHOTO = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Carries the crop call from the moment of asking to the result callback; being static, it is
   * shared by every PersonalActivity instance.
   */
  private static GrantableRequest PENDING_DOCROPPHOTO;

  private static final int REQUEST_SELECTPIC = 3;

  private static final String[] PERMISSION_SELECTPIC = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private PersonalActivityPermissionsDispatcher() {
  }

  static void doCropPhotoWithCheck(PersonalActivity target, Uri photoUri) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCROPPHOTO)) {
      target.doCropPhoto(photoUri);
    } else {
      // Saved before asking because requestPermissions cannot carry the photoUri, and the result
      // callback needs it to run the crop.
      PENDING_DOCROPPHOTO = new DoCropPhotoPermissionRequest(target, photoUri);
      ActivityCompat.requestPermissions(target, PERMISSION_DOCROPPHOTO, REQUEST_DOCROPPHOTO);
    }
  }

  static void selectPicWithCheck(PersonalActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTPIC)) {
      target.selectPic();
    } else {
      // No pending object is needed here since selectPic takes no arguments; the result callback
      // calls the target directly.
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTPIC, REQUEST_SELECTPIC);
    }
  }

  static void onRequestPermissionsResult(PersonalActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOCROPPHOTO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_DOCROPPHOTO != null) {
            PENDING_DOCROPPHOTO.grant();
          }
        }
        // Cleared whether or not the permissions were granted, so a denied request's Uri is never
        // cropped by a later result.
        PENDING_DOCROPPHOTO = null;
        break;
      case REQUEST_SELECTPIC:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.selectPic();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so the static pending field does not keep it alive; grant and
   * proceed do nothing once it has been collected.
   */
  private static final class DoCropPhotoPermissionRequest implements GrantableRequest {
    private final WeakReference<PersonalActivity> weakTarget;

    private final Uri photoUri;

    private DoCropPhotoPermissionRequest(PersonalActivity target, Uri photoUri) {
      this.weakTarget = new WeakReference<PersonalActivity>(target);
      this.photoUri = photoUri;
    }

    @Override
    public void proceed() {
      PersonalActivity target = weakTarget.get();
      if (target == null) return;
      // Re-asks with the same code, so the answer comes back through the REQUEST_DOCROPPHOTO
      // branch again.
      ActivityCompat.requestPermissions(target, PERMISSION_DOCROPPHOTO, REQUEST_DOCROPPHOTO);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      PersonalActivity target = weakTarget.get();
      if (target == null) return;
      target.doCropPhoto(photoUri);
    }
  }
}
