/*
 * Screen for adding or changing the user's nickname; the caller passes the current value in the
 * "info" extra. The entered text must pass an empty check and Validator.isName before it is posted
 * with the user id and token. On success the new name goes back to the caller in the "info" extra
 * with RESULT_OK and the screen finishes. On failure the server message is shown and the screen
 * stays open.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.utils.Utils;
import com.dravelor.xiaqihui.utils.Validator;

public class PersonalInfoModifiedActivity extends BaseTitleFragmentActivity {

	@BindView(R.id.et_result)
	EditText etResult;
	@BindView(R.id.tv_tips)
	TextView tvTips;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_info_modify);
		ButterKnife.bind(this);

		info = getIntent().getStringExtra("info");
		setContent();

	}

	private void setContent() {
		// The literal string "null" is handled like an empty value, giving the "add" title and a
		// hint instead of prefilled text.
		if (TextUtils.isEmpty(info) || "null".equals(info)) {
			setTitle("添加昵称");
			etResult.setHint("请输入昵称");
		} else {
			setTitle("修改昵称");
			etResult.setText(info);
		}

	}

	@OnClick(2131231167)
	public void onViewClicked() {
		// Checks run in order and each returns early, so the request is sent only when the text is
		// non-empty and accepted by Validator.isName.
		if(TextUtils.isEmpty(etResult.getText().toString())) {
			Utils.showOwerToast(this, "昵称不能为空");
			return;
		}
		else if(!Validator.isName(etResult.getText().toString())) {
			Utils.showOwerToast(this, "你输入的昵称格式不正确");
			return;
		}

		updateUserInfoRequest();

	}


	/**
	 *  修改用户个人信息
	 */
	private void updateUserInfoRequest() {
		BasePost basePost = new BasePost();
		basePost.putParam("nickname", etResult.getText().toString());
		basePost.putParam("userId", User.getInstance().getUserId());
		basePost.putParam("token", User.getInstance().getToken());
		HttpClient.getInstance(this).doRequestPost(
				"/user/changename", basePost, RootReturn.class,
				new HttpClient.OnRequestListener<RootReturn>() {
					@Override
					public void onRequestFail(String msg) {
						Utils.showOwerToast(PersonalInfoModifiedActivity.this, msg);
					}

					@Override
					public void onRequestSuccess(RootReturn entity) {
						Intent intent = new Intent();
						// The field is read again when the reply arrives, so the returned name is
						// whatever the field holds at that moment.
						intent.putExtra("info", etResult.getText().toString());
						PersonalInfoModifiedActivity.this.setResult(RESULT_OK, intent);
						PersonalInfoModifiedActivity.this.finish();
					}
				});
	}
}
