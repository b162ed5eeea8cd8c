/*
 * First step of changing the login phone: it proves ownership of the current number by SMS code
 * before opening the second step. The current number is shown masked. Sending a code starts a
 * 59-second countdown that disables the send button and posts the phone with status 3. Next posts
 * the typed code with token and user id. On success it opens PhoneChange2Activity for a result.
 * When that step returns RESULT_OK, this screen also returns RESULT_OK and finishes, so its caller
 * gets one result for both steps.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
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
import com.dravelor.xiaqihui.okhttp.model.BaseReturn;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.utils.Utils;

public class PhoneChange1Activity extends BaseTitleFragmentActivity {
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_input_code)
    EditText etInputCode;

    private String phone;
    private TimeCount time;
    /**
     * Request code that lets onActivityResult recognise the reply from PhoneChange2Activity.
     */
    private static final int STEP_2_REQUEST = 0x22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_phone_1);
        ButterKnife.bind(this);
        setTitle("更换手机号");

        // 59000 ms total with a tick every 1000 ms drives the seconds shown on the send button.
        time = new TimeCount(59000, 1000);
        phone = User.getInstance().getLoginPhone();
        // Keeps the first three characters and everything from index 7; for "13812345678" this
        // shows "138****5678". The number must have at least 7 characters, or substring throws.
        tvPhone.setText(phone.substring(0,3)+"****"+phone.substring(7,phone.length()) );
    }

    @OnClick({R.id.tv_next_step, R.id.tv_send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                // The countdown starts before the request completes; the failure callback cancels
                // it and restores the button.
                time.start();
                getCodeTask();
                break;
            case R.id.tv_next_step:
                // Only emptiness is checked locally; whether the code is correct is decided by the
                // /user/checkphone request.
                if(TextUtils.isEmpty(etInputCode.getText().toString())) {
                    Utils.showOwerToast(this, "验证码不能为空");
                    return;
                }
                validateCodeRequest();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: if step 2 is backed out of, the result is not RESULT_OK and this
        // screen stays open.
        if(resultCode == RESULT_OK && requestCode == STEP_2_REQUEST) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void getCodeTask() {
        BasePost basePost = new BasePost();
        basePost.putParam("phone", phone);
        // Sends status 3 for the current number, while the new-number step sends 4.
        basePost.putParam("status",3);
        HttpClient.getInstance(this).doRequestPost(
                "/send_code/index", basePost, RootReturn.class,
                new HttpClient.OnRequestListener<RootReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(PhoneChange1Activity.this,"发送失败，请重新发送");
                        time.cancel();
                        // cancel() does not invoke onFinish, so it is called by hand to restore
                        // the label and make the button clickable again.
                        time.onFinish();
                    }

                    @Override
                    public void onRequestSuccess(RootReturn entity) {
                        Utils.showOwerToast(PhoneChange1Activity.this,"发送成功");
                    }
                });
    }

    /**
     * 验证验证码是否正确
     */
    private void validateCodeRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("code", etInputCode.getText().toString());
        basePost.putParam("phone", phone);
        HttpClient.getInstance(this).doRequestPost(
                "/user/checkphone", basePost, BaseReturn.class,
                new HttpClient.OnRequestListener<BaseReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(PhoneChange1Activity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(BaseReturn entity) {
                        Intent intent = new Intent(PhoneChange1Activity.this, PhoneChange2Activity.class);
                        startActivityForResult(intent, STEP_2_REQUEST);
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
            // Set on every tick, so the button stays disabled until onFinish re-enables it.
            tvSendCode.setClickable(false);
            // Integer division drops the fraction; 12500 ms remaining shows "12s".
            tvSendCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tvSendCode.setText("重新获取验证码");
            tvSendCode.setClickable(true);
        }
    }
}
