/*
 * Signs a user in with a phone number and password. The form prefills the phone from User and
 * enables the login button only while both fields hold non-blank text. It shows a clear icon while
 * the phone field has any text. Tapping login posts both values to the login endpoint. On success
 * it sets up push with the phone, saves the token, phone, user id and pay-code flag to shared
 * preferences, calls reloadUserData and closes the screen. The close, register and
 * forgotten-password controls finish the screen or open other activities.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.MyApplication;
import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.LoginReturn;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;

public class LoginActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;
    @BindView(R.id.tv_forgetpassword)
    TextView tvForgetpassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    @BindView(R.id.ll_login)
    LinearLayout llLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_login);
        ButterKnife.bind(this);

        // The prefill runs before the text watchers are attached, so it does not change the
        // button's enabled state or the clear icon.
        if (!User.getInstance().isPhoneEmpty()) {
            etPhone.setText(User.getInstance().getLoginPhone());
        }

        setHasCustomTitle(true, ivClose);

        // One shared watcher listens to both fields, because the button state depends on both of
        // them.
        etPhone.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
        // This second watcher, on the phone field only, toggles the clear icon. It tests the raw
        // text, so a phone field holding only spaces still shows the icon.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearSearch.setVisibility(View.GONE);
                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trims before testing, so a field holding only spaces counts as empty: a phone of
            // three spaces keeps login disabled even with a password typed.
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())
                    || TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                tvLogin.setEnabled(false);
            } else {
                tvLogin.setEnabled(true);
            }
        }
    };

    @OnClick({R.id.iv_close, R.id.tv_register, R.id.tv_forgetpassword, R.id.tv_login, R.id.iv_clear_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgetpassword:
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_login:
                // These checks use the untrimmed text. Each one shows a prompt naming the empty
                // field and returns before any request is built.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(LoginActivity.this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    Utils.showOwerToast(LoginActivity.this, "请输入密码");
                    return;
                }

                loginRequest();
                break;
            case R.id.iv_clear_search:
                // Clearing the text fires both phone watchers, which hide this icon and disable
                // the login button.
                etPhone.setText("");
                break;
        }
    }

    private void loginRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("phone", etPhone.getText().toString());
        basePost.putParam("password", etPassword.getText().toString());
        HttpClient.getInstance(this).doRequestPost("/user/login", basePost, LoginReturn.class, new HttpClient.OnRequestListener<LoginReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(LoginActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(LoginReturn entity) {
                // Push setup runs on every successful response, before the check that the response
                // carries data.
                MyApplication.getInstance().initJPush(LoginActivity.this, etPhone.getText().toString());

                // When data is null the screen stays open and no message is shown.
                if (entity.getData() != null) {
                    SharedPreferencesUtil.saveString("token", entity.getData().getToken());
                    SharedPreferencesUtil.saveString("phone", etPhone.getText().toString());
                    SharedPreferencesUtil.saveString("userId", entity.getData().getId());
                    // True for any status other than the string "0", including a null status: "1"
                    // gives true, "0" gives false.
                    SharedPreferencesUtil.saveBoolean("hasPayCode", !"0".equals(entity.getData().getPay_code_status()));
                    // Called only after all four values have been saved.
                    User.getInstance().reloadUserData();
                    Utils.showOwerToast(LoginActivity.this, "登录成功");
                    finish();
                }
            }
        });
    }
}
