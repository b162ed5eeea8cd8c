/*
 * Lets the user either set a payment password for the first time or change an existing one,
 * depending on a hasPayCode flag kept in shared preferences. onCreate reads the flag once and
 * shapes the screen: with a password, the old-password row llDd is made visible and the title says
 * modify; without one, only the new and confirm fields are used. The save click validates the
 * fields for the current mode, then calls modifyPayPwdRequest or setPayPwdRequest. Either request,
 * on success, shows a toast, returns RESULT_OK and closes the screen. Only the set path writes the
 * flag back as true.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.ConfirmOrderReturn;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;

/**
 * 修改支付密码页面
 */
public class ModifyPayPwdActivity extends BaseTitleFragmentActivity {


    @BindView(R.id.tv_orinal_pay_code)
    TextView tvOrinalPayCode;
    @BindView(R.id.et_input_old_code)
    EditText etInputOldCode;
    @BindView(R.id.ll_dd)
    LinearLayout llDd;
    @BindView(R.id.et_input_new_code)
    EditText etInputNewCode;
    @BindView(R.id.et_input_sure_code)
    EditText etInputSureCode;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_pay_code_desc)
    TextView tvPayCodeDesc;

    /**
     * Fixed in onCreate from the stored flag and not changed while the screen is open. It decides
     * both the layout and which request the save button sends.
     */
    private boolean hasPayCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_pay_pwd);
        ButterKnife.bind(this);
        hasPayCode = SharedPreferencesUtil.getBoolean("hasPayCode", false);
        if (hasPayCode) {
            setTitle("修改支付密码");
            // The old-password row is made visible only in modify mode; in set mode its visibility
            // is left as the layout declares it.
            llDd.setVisibility(View.VISIBLE);
        } else {
            setTitle("设置支付密码");
            tvPayCodeDesc.setText("设置支付密码");
        }
    }

    /**
     * 修改支付密码
     */
    private void modifyPayPwdRequest() {
        BasePost basePost = new BasePost();
        // Fields are sent as typed. onViewClicked has already checked that they are non-empty and
        // that the new and confirm entries match.
        basePost.putParam("old_code", etInputOldCode.getText().toString());
        basePost.putParam("new_code", etInputNewCode.getText().toString());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());

        // The reply is used only to tell success from failure; the returned entity is not read.
        HttpClient.getInstance(this).doRequestPost("/systems/set_pay", basePost, ConfirmOrderReturn.class, new HttpClient.OnRequestListener<ConfirmOrderReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ModifyPayPwdActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(ConfirmOrderReturn entity) {
                Utils.showOwerToast(ModifyPayPwdActivity.this, "修改成功");
                // RESULT_OK lets a caller that started this screen for a result know that the
                // password changed.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 设置支付密码
     */
    private void setPayPwdRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        // Sends the confirm field, which onViewClicked has checked is equal to the new field.
        basePost.putParam("pay_code", etInputSureCode.getText().toString());

        HttpClient.getInstance(this).doRequestPost("/systems/pay_code", basePost, ConfirmOrderReturn.class, new HttpClient.OnRequestListener<ConfirmOrderReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ModifyPayPwdActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(ConfirmOrderReturn entity) {
                Utils.showOwerToast(ModifyPayPwdActivity.this, "设置成功");
                // Storing the flag makes the next visit open in modify mode, with the old-password
                // row shown.
                SharedPreferencesUtil.saveBoolean("hasPayCode", true);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        if (hasPayCode) {
            // Checks run in order and stop at the first failure, showing one toast. For example,
            // an empty old field together with a mismatched pair reports only the missing old
            // password.
            if (TextUtils.isEmpty(etInputOldCode.getText().toString())) {
                Utils.showOwerToast(this, "请输入原支付密码");
            } else if (TextUtils.isEmpty(etInputNewCode.getText().toString())) {
                Utils.showOwerToast(this, "请输入新支付密码");
            } else if (TextUtils.isEmpty(etInputSureCode.getText().toString())) {
                Utils.showOwerToast(this, "请输入确认支付密码");
            } else if (!etInputSureCode.getText().toString().equals(etInputNewCode.getText().toString())) {
                Utils.showOwerToast(this, "新密码与确认密码不一致");
            } else {
                modifyPayPwdRequest();
            }
        } else {
            // In set mode the old-password field is not checked, because its row is shown only in
            // modify mode.
            if (TextUtils.isEmpty(etInputNewCode.getText().toString())) {
                Utils.showOwerToast(this, "请输入支付密码");
            } else if (TextUtils.isEmpty(etInputSureCode.getText().toString())) {
                Utils.showOwerToast(this, "请输入确认支付密码");
            } else if (!etInputSureCode.getText().toString().equals(etInputNewCode.getText().toString())) {
                Utils.showOwerToast(this, "两次输入密码不一致");
            } else {
                setPayPwdRequest();
            }
        }

    }
}
