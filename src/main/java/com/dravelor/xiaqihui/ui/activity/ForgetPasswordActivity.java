/*
 * Resets a forgotten password using a phone number, a verification code and a new password. One
 * TextWatcher shared by all three inputs enables the confirm button only while every field holds
 * non-blank text. Tapping get-code starts a 59-second countdown on the get-code label and posts
 * the phone number to the send-code endpoint; a failed send stops the countdown and restores the
 * label at once. Confirm re-checks the fields, then posts code, password and phone, and on success
 * shows a toast and closes.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.utils.Utils;

public class ForgetPasswordActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_set_password)
    EditText etSetPassword;
    @BindView(R.id.et_get_code)
    EditText etGetCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    /**
     * Single countdown created in onCreate and shared by every get-code tap; onDestroy cancels it.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_forget_password);
        ButterKnife.bind(this);
        setHasCustomTitle(true, ivBack);
        // 59000 ms in total with a tick every 1000 ms, so the label shows a seconds count that
        // drops by one each tick.
        time = new TimeCount(59000, 1000);

        // The same watcher is attached to all three inputs, so editing any one of them
        // re-evaluates the button state.
        etGetCode.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        etSetPassword.addTextChangedListener(textWatcher);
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
            // Input is trimmed here, so a field with only whitespace keeps the confirm button
            // disabled.
            if(!TextUtils.isEmpty(etPhone.getText().toString().trim())
                    && !TextUtils.isEmpty(etGetCode.getText().toString().trim())
                    && !TextUtils.isEmpty(etSetPassword.getText().toString().trim())){
                tvSure.setEnabled(true);
            }else{
                tvSure.setEnabled(false);
            }

        }
    };

    @OnClick({R.id.iv_back, R.id.tv_get_code, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Only emptiness is checked before sending; the phone number is not otherwise
                // validated.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {

                    Utils.showOwerToast(ForgetPasswordActivity.this, "请输入手机号");
                } else {
                    // The countdown starts before the request, so the first tick makes the label
                    // unclickable and repeated taps cannot resend while the send is pending.
                    time.start();
                    getCodeTask();
                }
                break;
            case R.id.tv_sure:
                // Checks phone, then password, then code, and shows a toast for the first empty
                // one.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(ForgetPasswordActivity.this, "请输入手机号");
                } else if (TextUtils.isEmpty(etSetPassword.getText().toString())) {
                    Utils.showOwerToast(ForgetPasswordActivity.this, "请输入密码");
                } else if (TextUtils.isEmpty(etGetCode.getText().toString())) {
                    Utils.showOwerToast(ForgetPasswordActivity.this, "请输入验证码");
                } else {
                    resetPasswordRequest();
                }
                break;
            default:
                break;
        }
    }

    private void getCodeTask() {
        BasePost basePost = new BasePost();
        basePost.putParam("phone", etPhone.getText().toString());
        basePost.putParam("status", "2");
        HttpClient.getInstance(this).doRequestPost("/send_code/index",
                basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(ForgetPasswordActivity.this, "发送失败，请重新发送");
                        // cancel stops further ticks but does not call onFinish, so onFinish is
                        // called directly to restore the label text and make it clickable again.
                        time.cancel();
                        time.onFinish();
                    }

                    @Override
                    public void onRequestSuccess(RootReturn entity) {
                        Utils.showOwerToast(ForgetPasswordActivity.this, "发送成功");

                    }
                });
    }

    private void resetPasswordRequest() {

        BasePost basePost = new BasePost();
        basePost.putParam("code", etGetCode.getText().toString());
        basePost.putParam("password", etSetPassword.getText().toString());
        basePost.putParam("phone", etPhone.getText().toString());
        HttpClient.getInstance(this).doRequestPost("/user/forgetpwd",
                basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(ForgetPasswordActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(RootReturn entity) {
                        Utils.showOwerToast(ForgetPasswordActivity.this, "重置成功，请重新登录！");
                        // Closes the screen only after the server accepts the reset; on failure
                        // the entered values stay for another try.
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep ticking on this screen's views.
        time.cancel();
    }

    /**
     * Shows the remaining seconds on the get-code label and keeps it unclickable until the count
     * ends or onFinish is called by hand.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setClickable(false);
            // Integer division drops the fraction, e.g. 45500 ms left shows "45s".
            tvGetCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tvGetCode.setText("重新获取验证码");
            tvGetCode.setClickable(true);
        }
    }
}
