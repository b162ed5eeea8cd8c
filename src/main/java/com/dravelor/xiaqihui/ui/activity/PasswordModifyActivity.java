/*
 * Runs a password change form. The save button checks that the old, new and confirm fields are
 * filled and that the new and confirm values match. It then posts all three, with the session user
 * id and token, to "/systems/changepwd". On success it shows a toast, sets RESULT_OK and finishes;
 * on failure it shows the server message and keeps the fields as typed for another try.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.utils.Utils;

/**
 * 类名称：修改密码
 */

public class PasswordModifyActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.et_input_old_code)
    EditText etInputOldCode;
    @BindView(R.id.et_input_new_code)
    EditText etInputNewCode;
    @BindView(R.id.et_input_sure_code)
    EditText etInputSureCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_modify_password);
        ButterKnife.bind(this);
        setTitle("修改密码");
    }



    /**
     * 修改密码的网络请求
     */
    private void modifyPasswordRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        // The old password goes as "password"; the confirmation is sent as well as the new
        // password, not just checked on the device.
        basePost.putParam("password", etInputOldCode.getText().toString());
        basePost.putParam("new_password", etInputNewCode.getText().toString());
        basePost.putParam("check_password", etInputSureCode.getText().toString());
        HttpClient.getInstance(this).doRequestPost("/systems/changepwd", basePost
                , RootReturn.class
                , new HttpClient.OnRequestListener<RootReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(PasswordModifyActivity.this, msg);
                    }
                    @Override
                    public void onRequestSuccess(RootReturn entity) {
                        Utils.showOwerToast(PasswordModifyActivity.this, "密码修改成功");
                        // RESULT_OK lets a caller that started this screen for a result know the
                        // change went through.
                        setResult(RESULT_OK);
                        finish();
                    }
                });


    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        // Only the first failing check is shown. The match test uses case-sensitive String.equals,
        // so "abc" and "abc " count as different.
        String newPwd=etInputNewCode.getText().toString();
        String surePwd=etInputSureCode.getText().toString();
        if (TextUtils.isEmpty(etInputOldCode.getText().toString())){
            Utils.showOwerToast(this,"请输入原密码");
        }else if (TextUtils.isEmpty(newPwd)){
            Utils.showOwerToast(this,"请输入新密码");
        }else if (TextUtils.isEmpty(surePwd)){
            Utils.showOwerToast(this,"请输入确认密码");
        }else if (!newPwd.equals(surePwd)){
            Utils.showOwerToast(this,"输入的确认密码与新密码不一致");
        }else {
            modifyPasswordRequest();
        }
    }
}
