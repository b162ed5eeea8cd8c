/*
 * Shows the signed-in user's profile and lets the user change nickname, phone and avatar.
 * getPersonalInfo fetches /user/details into userInfoReturn, which updatePersonal renders and the
 * nickname row reads. An avatar change runs as a chain of activity results: a permission-checked
 * picker, then a permission-checked system crop that writes to the file from getAvatarFile, then a
 * decode of that file into the view and an upload to /user/uploadavatar. Successful edits call
 * setResult(RESULT_OK) so the calling screen can tell something changed.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.okhttp.model.UserInfoReturn;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.utils.FileUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 个人资料
 */
@RuntimePermissions
public class PersonalActivity extends BaseTitleFragmentActivity {

	/**
	 * Request codes that onActivityResult tells apart; each value is distinct.
	 */
	private static final int NICK_NAME_REQUEST = 4;

	private static final int PHOTO_CROP_REQUEST = 3;

	/**
	 * Appended to the external cache directory to form the folder that holds the cropped avatar.
	 */
	private static final String PHOTO_PATH = "/xiaqihui/temp";

	private static final int SELECT_PICTURE_REQ = 89;

	private static final int MODIFY_PHONE_REQ = 6;

	@BindView(R.id.iv_avatar)
	CircleImageView ivAvatar;

	@BindView(R.id.tv_state)
	TextView tvNickname;

	@BindView(R.id.tv_phone)
	TextView tvPhone;

	/**
	 * Null until the first /user/details reply arrives, which is why the nickname row checks it
	 * before use.
	 */
	private UserInfoReturn userInfoReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_personal);
		ButterKnife.bind(this);
		setTitle("个人资料");
		getPersonalInfo();
	}

	/**
	 * 获取个人资料请求
	 */
	private void getPersonalInfo() {
		// Called from onCreate and again after a phone change; each success replaces
		// userInfoReturn and redraws the screen.
		BasePost basePost = new BasePost();
		basePost.putParam("token", User.getInstance().getToken());
		basePost.putParam("userId", User.getInstance().getUserId());
		HttpClient.getInstance(PersonalActivity.this).doRequestPost(
				"/user/details", basePost, UserInfoReturn.class,
				new HttpClient.OnRequestListener<UserInfoReturn>() {
					@Override
					public void onRequestFail(String msg) {
						Utils.showOwerToast(PersonalActivity.this, msg);
					}

					@Override
					public void onRequestSuccess(UserInfoReturn entity) {
						userInfoReturn = entity;
						updatePersonal();
					}
				});
	}

	/**
	 * 头像上传请求
	 * 
	 * @param filePath
	 */
	private void uploadAvatarRequest(String filePath) {
		// Sends the file at filePath with the user's token and id. A success only marks the result
		// as OK, because the view already shows the cropped image.
		BasePost basePost = new BasePost();
		basePost.putParam("token", User.getInstance().getToken());
		basePost.putParam("userId", User.getInstance().getUserId());
		Log.e("debuglog", filePath);
		HttpClient.getInstance(PersonalActivity.this).uploadFileRequest(
				"/user/uploadavatar", filePath, basePost, RootReturn.class,
				new HttpClient.OnRequestListener<RootReturn>() {
					@Override
					public void onRequestFail(String msg) {
						Utils.showOwerToast(PersonalActivity.this, msg);
					}

					@Override
					public void onRequestSuccess(RootReturn entity) {
						setResult(RESULT_OK);

					}
				});
	}

	private void updatePersonal() {
		ImageLoader.getInstance().displayImage(userInfoReturn.getAvatar(),
				ivAvatar,
				ImageLoadOptions.getOptions(R.drawable.header_default));
		// An empty nickname or phone leaves whatever the layout already shows.
		if (!TextUtils.isEmpty(userInfoReturn.getNickname())) {
			tvNickname.setText(userInfoReturn.getNickname());
		}
		if (!TextUtils.isEmpty(userInfoReturn.getPhone())) {
			String phone = userInfoReturn.getPhone();
			// Masks the middle four digits and expects at least seven characters. For
			// "12345678901", substring(0, 3) gives "123" and substring(7) gives "8901", shown as
			// "123****8901".
			tvPhone.setText(phone.substring(0, 3)
					+ "****"
					+ phone.substring(7, phone.length()));
		}
	}

	@OnClick({ R.id.ll_nickname, R.id.ll_phone, R.id.lr_avatar })
	public void onViewClicked(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.ll_nickname:
			intent = new Intent(PersonalActivity.this,
					PersonalInfoModifiedActivity.class);// 修改呢称
			// The current nickname goes along once getPersonalInfo has loaded it.
			if (userInfoReturn != null && !TextUtils.isEmpty(userInfoReturn.getNickname())) {
				intent.putExtra("info", userInfoReturn.getNickname());
			}
			startActivityForResult(intent, NICK_NAME_REQUEST);
			break;
		case R.id.ll_phone:
			intent = new Intent(PersonalActivity.this,
					PhoneChange1Activity.class);// 修改手机号
			startActivityForResult(intent, MODIFY_PHONE_REQ);
			break;
		case R.id.lr_avatar:
			// PersonalActivityPermissionsDispatcher calls selectPic only once CAMERA and
			// WRITE_EXTERNAL_STORAGE are granted.
			PersonalActivityPermissionsDispatcher.selectPicWithCheck(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Child screens that end cancelled or with any other result are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == NICK_NAME_REQUEST) {
				if (data != null)
					tvNickname.setText(data.getStringExtra("info"));
				// The nickname screen's data is passed on, so the calling screen receives the new
				// nickname under the same extra.
				setResult(RESULT_OK, data);
			} else if (requestCode == MODIFY_PHONE_REQ) {
				// The new phone number is fetched again from the server rather than read from
				// data.
				getPersonalInfo();
				setResult(RESULT_OK);
			} else if (requestCode == SELECT_PICTURE_REQ) {
				// The picker is limited to one image, so only the first path is used; FileUtil
				// turns it into a Uri before cropping.
				ArrayList<String> imagesPath = data
						.getStringArrayListExtra("selector_results");
				String headerPicStr = imagesPath.get(0);
				PersonalActivityPermissionsDispatcher.doCropPhotoWithCheck(this,
						FileUtil.getUriForFile(PersonalActivity.this, new File(
								headerPicStr)));
			} else if (requestCode == PHOTO_CROP_REQUEST) {
				// The crop wrote its output to getAvatarFile, so the image is read back from that
				// path with 200 and 200 passed to Utils.decodeFile, and then the same file is
				// uploaded.
				Bitmap mBitmap = Utils.decodeFile(getAvatarFile().getPath(),
						200, 200);
				ivAvatar.setImageBitmap(mBitmap);
				Log.e("debuglog", getAvatarFile().getPath());
				uploadAvatarRequest(getAvatarFile().getPath());
			}
		}
	}

	// 上传文件头像
	private File getAvatarFile() {
		// Every call returns the same path, so each crop overwrites the last one and the upload
		// reads what the crop wrote; missing parent folders are created first.
		File tempFile = new File(getExternalCacheDir().getAbsolutePath()
				+ PHOTO_PATH, "avatar_crop.jpg");
		if (!tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}
		return tempFile;
	}

	@NeedsPermission({ Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE })
	void doCropPhoto(Uri photoUri) {
		try {
			// Asks the system crop action for a square crop written to the avatar file instead of
			// returned in the result. If no activity can handle it, the exception is caught and a
			// toast is shown.
			Intent intent = new Intent("com.android.camera.action.CROP", null);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("nofacedetection", true); // no face detection
			intent.putExtra("output", Uri.fromFile(getAvatarFile()));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("return-data", false);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showOwerToast(this, "无法裁剪图片");
		}
	}

	@NeedsPermission({ Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void selectPic() {
		Intent intent = new Intent(PersonalActivity.this,
				ImagesSelectorActivity.class);
		// 第一个参数为需要获取的图片数量，最少1张
		// 第二个参数为图片的最小体积大小（单位是byte）
		intent.putExtra("selector_max_image_number", 1);
		intent.putExtra("selector_min_image_size", 100000);
		intent.putExtra("selector_show_camera", true);
		startActivityForResult(intent, SELECT_PICTURE_REQ);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The dispatcher gets the result first. Then each permission is matched to its grant
		// result by index: a denied CAMERA or WRITE_EXTERNAL_STORAGE shows its message, while a
		// denied READ_EXTERNAL_STORAGE shows nothing here.
		PersonalActivityPermissionsDispatcher.onRequestPermissionsResult(this,
				requestCode, grantResults);
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				if (Manifest.permission.CAMERA.equals(permissions[i])) {
					noRecordPermission();
				} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE
						.equals(permissions[i])) {
					noExternalStoragePermission();
				}
			}
		}

	}

	@OnNeverAskAgain(Manifest.permission.CAMERA)
	@OnPermissionDenied(Manifest.permission.CAMERA)
	void noRecordPermission() {
		Utils.showOwerToast(PersonalActivity.this, R.string.open_camera_permission);
	}

	@OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	@OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	void noExternalStoragePermission() {
		Utils.showOwerToast(PersonalActivity.this, R.string.open_sd_permission);
	}

}
