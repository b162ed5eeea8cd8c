/*
 * Second step of the phone change: it sends an SMS code to the new number and submits it to switch
 * the account's phone. The send button checks only that the number field is not empty, then starts
 * the same 59-second countdown and posts the number with status 4. Save requires a number, a code,
 * and a number different from the current login phone, then posts them with token and user id. On
 * success it stores the new number locally, has User reload its data, and returns RESULT_OK, which
 * PhoneChange1Activity passes on to its own caller.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;

public class PhoneChange2Activity extends BaseTitleFragmentActivity {

    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_input_new_phone)
    EditText etInputNewPhone;
    @BindView(R.id.et_message_code)
    EditText etMessageCode;
    private TimeCount time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_phone_2);
        ButterKnife.bind(this);
        setTitle("更换手机号");
        time = new TimeCount(59000, 1000);

    }

    @OnClick({R.id.tv_send_code, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                if(TextUtils.isEmpty(etInputNewPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                    return;
                }
                // Countdown begins before the request result is known; the failure callback undoes
                // it.
                time.start();
                getCodeTask();
                break;
            case R.id.tv_save:

                if (TextUtils.isEmpty(etInputNewPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                    return;
                } else if (TextUtils.isEmpty(etMessageCode.getText().toString())) {
                    Utils.showOwerToast(this, "验证码不能为空");
                    return;
                } else if (User.getInstance().getLoginPhone().equals(etInputNewPhone.getText().toString().trim())) {
                    Utils.showOwerToast(this, "请输入新手机号");
                    return;
                }
                changeMobileRequest();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCodeTask() {
        BasePost basePost = new BasePost();
        // Uses the field's text at click time, with status 4 for the new-number code.
        basePost.putParam("phone", etInputNewPhone.getText().toString());
        basePost.putParam("status", 4);
        HttpClient.getInstance(this).doRequestPost(
                "/send_code/index", basePost, RootReturn.class,
                new HttpClient.OnRequestListener<RootReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(PhoneChange2Activity.this,"发送失败，请重新发送");
                        time.cancel();
                        // cancel() does not run onFinish, so it is called directly to reset the
                        // label and clickability.
                        time.onFinish();
                    }

                    @Override
                    public void onRequestSuccess(RootReturn entity) {
                        Utils.showOwerToast(PhoneChange2Activity.this,"发送成功");
                    }
                });
    }

    /**
     * 更换手机号
     */
    private void changeMobileRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("phone", etInputNewPhone.getText().toString());
        basePost.putParam("code", etMessageCode.getText().toString());
        HttpClient.getInstance(this).doRequestPost(
                "/user/changephone", basePost, RootReturn.class,
                new HttpClient.OnRequestListener<RootReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // The server's message is not shown here; any failure gives the same fixed
                        // text.
                        Utils.showOwerToast(PhoneChange2Activity.this, "更换失败，请重试！");
                    }

                    @Override
                    public void onRequestSuccess(RootReturn entity) {
                        Utils.showOwerToast(PhoneChange2Activity.this, "更换成功！");
                        // Besides the server change, the new number is stored in shared
                        // preferences under the key "phone".
                        SharedPreferencesUtil.saveString(
                                "phone",
                                etInputNewPhone.getText().toString());
                        User.getInstance().reloadUserData();
                        // RESULT_OK is set before finishing so PhoneChange1Activity's
                        // onActivityResult finishes the first step too.
                        setResult(RESULT_OK);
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
     * 验证码
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick so the button cannot start a second countdown while one is
            // running.
            tvSendCode.setClickable(false);
            // Whole seconds by integer division, e.g. 30400 ms shows "30s".
            tvSendCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tvSendCode.setText("重新获取验证码");
            tvSendCode.setClickable(true);
        }
    }
}
