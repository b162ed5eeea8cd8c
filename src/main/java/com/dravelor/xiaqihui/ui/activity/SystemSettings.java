/*
 * Settings screen that shows the cache size and a pay-password label taken from the stored
 * "hasPayCode" flag. One click handler clears the cache after confirmation, opens the password and
 * pay-password screens, or logs out. Results from those screens come back through
 * onActivityResult: a password change passes RESULT_OK on to this screen's caller, and a pay-code
 * change switches the label to "modify".
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.utils.DataCleanManager;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;

public class SystemSettings extends BaseTitleFragmentActivity {

    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.tv_pay_password)
    TextView tvPayPassword;

    /**
     * "0.0B" is both the default and the marker for an empty cache; the clear-cache click does
     * nothing while it holds that text.
     */
    private String cacheSize = "0.0B";
    /**
     * The request codes let onActivityResult tell the password reply apart from the pay-code
     * reply.
     */
    private static final int UPDATE_USER_INFO_REQ = 34;
    private static final int UPDATE_PAY_CODE_REQ = 39;
    private boolean hasPayCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_system_setting);
        ButterKnife.bind(this);
        setTitle("系统设置");
        hasPayCode = SharedPreferencesUtil.getBoolean("hasPayCode", false);
        if (hasPayCode){
            tvPayPassword.setText("修改支付密码");
        } else {
            tvPayPassword.setText("设置支付密码");
        }
        // If computing the size throws, cacheSize keeps "0.0B", so the clear-cache click is
        // ignored.
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCache.setText(cacheSize);
    }

    /**
     * A clicked view whose id matches no case falls through the switch and does nothing.
     */
    @OnClick({2131231168, 2131231169, 2131231138, 2131230921, 2131231192})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_clear_cache:
                if(!"0.0B".equals(cacheSize)) {
                    // The clear_cache string is filled with the current size text for the
                    // confirmation message.
                    String desc = String.format(getResources().getString(R.string.clear_cache), cacheSize);
                    Utils.showChoiceDialog(this, "清除缓存", desc, null, null,
                            new Utils.DialogClickInterface() {
                                @Override
                                public void onClick() {
                                    DataCleanManager.clearAllCache(SystemSettings.this);
                                    // Resetting to the marker makes a second click a no-op until
                                    // the size is computed again in onCreate.
                                    cacheSize = "0.0B";
                                    tvCache.setText("0.0B");
                                }
                            }, null);
                }
                break;
            case R.id.tv_modify_password:
                Intent intent = new Intent(this, PasswordModifyActivity.class);
                startActivityForResult(intent, UPDATE_USER_INFO_REQ);
                break;
            case R.id.tv_exit:
                Utils.showChoiceDialog(this, "安全退出", "确定要退出夏奇汇？再次登录需要重新验证身份信息。", null, null,
                        new Utils.DialogClickInterface() {
                    @Override
                    public void onClick() {
                        logout();
                    }
                }, null);
                break;
            case R.id.tv_pay_password:
                Intent intent2 = new Intent(this, ModifyPayPwdActivity.class);
                startActivityForResult(intent2, UPDATE_PAY_CODE_REQ);
                break;
        }
    }

    /**
     * Opens the login screen, blanks the stored token, phone and userId, clears the pay-code flag
     * and the User singleton, then finishes with RESULT_OK so the caller learns of the logout.
     */
    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        SharedPreferencesUtil.saveString("token", "");
        SharedPreferencesUtil.saveString("phone", "");
        SharedPreferencesUtil.saveString("userId", "");
        SharedPreferencesUtil.saveBoolean("hasPayCode", false);
        User.getInstance().clear();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored; only RESULT_OK from either child screen changes anything
        // here.
        if (resultCode == RESULT_OK){
            if (requestCode == UPDATE_USER_INFO_REQ){
                setResult(RESULT_OK);
            } else if (requestCode == UPDATE_PAY_CODE_REQ){
                tvPayPassword.setText("修改支付密码");
            }
        }
    }
}
