/*
 * Runs a phone-number sign-up screen that requests an SMS verification code, checks the form on
 * the device and posts the registration. The get-code button starts a 60-second TimeCount, which
 * relabels and locks that button while getCodeTask sends the phone number. A failed send stops the
 * countdown and restores the button. A shared TextWatcher on the phone, code and password fields
 * enables the register button only while all three hold non-blank text. The register click checks
 * each field and the agreement checkbox before registerRequest posts, and a successful response
 * closes the screen.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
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
import com.dravelor.xiaqihui.utils.SoftHideKeyBoardUtil;
import com.dravelor.xiaqihui.utils.Utils;

public class RegisterActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_get_code)
    EditText etGetCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    /**
     * One countdown instance is reused for every code request. It is created in onCreate and
     * cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_register);
        SoftHideKeyBoardUtil.assistActivity(this);
        // Binding must happen before any view field is used, because the listeners and span setup
        // below read the bound views.
        ButterKnife.bind(this);
        setHasCustomTitle(true, ivBack);
        time = new TimeCount(60000, 1000);//总时间60s,间隔1s
        // The same watcher is attached to three of the four inputs. The confirm-password field is
        // not watched, so it plays no part in the register button's enabled state.
        etGetCode.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        etLoginPassword.addTextChangedListener(textWatcher);

        //设置用户协议的文字颜色
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tvProtocol.getText().toString());
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.base_color));
        // Colours the characters at indices 7 through 15 of the protocol text (the end index 16 is
        // exclusive). The text must be at least 16 characters long, or setSpan throws
        // IndexOutOfBoundsException. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
        // inserted at either edge.
        stringBuilder.setSpan(greenSpan, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(stringBuilder);
    }

    @OnClick({R.id.iv_back, R.id.tv_protocol, R.id.tv_get_code, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Only an empty string is rejected, because the text is not trimmed here. The
                // early return comes before the countdown starts, so the button stays usable.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                    return;
                }
                // The countdown starts before the request is sent, so the button is locked while
                // the request is in flight. getCodeTask resets it if the send fails.
                time.start();
                getCodeTask();
                break;
            case R.id.tv_protocol:
                Intent helpCenterIntent = new Intent(this, WebViewActivity.class);
                // The agreement page opens in WebViewActivity, with the URL built from the
                // client's host plus a fixed path and passed with a title extra.
                helpCenterIntent.putExtra("link_url", HttpClient.HOST + "/index/index/xieyi/id/1");
                helpCenterIntent.putExtra("title", "用户协议");
                startActivity(helpCenterIntent);
                break;
            case R.id.tv_register:
                // Checks run in a fixed order and stop at the first failure with a single toast:
                // phone, password, confirm password, code, password match, then the agreement
                // checkbox.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(etLoginPassword.getText().toString())) {
                    Utils.showOwerToast(this, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(etConfirmPwd.getText().toString())) {
                    Utils.showOwerToast(this, "请输入确认密码");
                    return;
                }
                if (TextUtils.isEmpty(etGetCode.getText().toString())) {
                    Utils.showOwerToast(this, "请输入验证码");
                    return;
                }
                // Passwords are compared exactly as typed, so a trailing space in only one of them
                // makes them differ.
                if (!etConfirmPwd.getText().toString().equals(etLoginPassword.getText().toString())) {
                    Utils.showOwerToast(this, "确认密码不一致,请核对后提交");
                    return;
                }
                if (!cbProtocol.isChecked()) {
                    Utils.showOwerToast(this, "请勾选用户协议");
                    return;
                }
                // The request is sent only after every check passes. The confirm password is
                // compared above but is not posted.
                registerRequest();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep ticking on this screen's views.
        time.cancel();
    }

    /**
     * Drives the get-code button's label. Each tick shows the remaining whole seconds and keeps
     * the button unclickable, and finishing restores a retry label and clickability.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setClickable(false);
            // Integer division truncates, so 59400 ms left shows "59s".
            tvGetCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tvGetCode.setText("重新获取验证码");
            tvGetCode.setClickable(true);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This runs after every edit in any watched field, so the button follows the latest
            // text. All three fields must be non-blank after trimming, so input made only of
            // spaces keeps the register button disabled.
            if (!TextUtils.isEmpty(etPhone.getText().toString().trim()) && !TextUtils.isEmpty(etGetCode.getText().toString().trim()) && !TextUtils.isEmpty(etLoginPassword.getText().toString().trim())) {
                tvRegister.setEnabled(true);
            } else {
                tvRegister.setEnabled(false);
            }
        }
    };

    /**
     * Posts the phone number and a fixed status parameter to the send-code endpoint, and reports
     * the outcome by toast.
     */
    private void getCodeTask() {
        BasePost basePost = new BasePost();
        basePost.putParam("phone", etPhone.getText().toString());
        basePost.putParam("status", "1");
        HttpClient.getInstance(this).doRequestPost("/send_code/index", basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(RegisterActivity.this, "发送失败，请重新发送");
                // Cancelling stops further ticks. Calling onFinish directly then resets the label
                // and re-enables the button at once, instead of waiting out the countdown.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onRequestSuccess(RootReturn entity) {
                Utils.showOwerToast(RegisterActivity.this, "发送成功");
            }
        });
    }

    /**
     * Posts the password, phone and code as entered. On failure the server's message is shown as
     * it is; on success the screen finishes so the user can log in.
     */
    private void registerRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("password", etLoginPassword.getText().toString());
        basePost.putParam("phone", etPhone.getText().toString());
        basePost.putParam("code", etGetCode.getText().toString());
        HttpClient.getInstance(this).doRequestPost("/user/register", basePost, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(RegisterActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(RootReturn entity) {
                Utils.showOwerToast(RegisterActivity.this, "注册成功,请登录！");
                finish();
            }
        });
    }
}
