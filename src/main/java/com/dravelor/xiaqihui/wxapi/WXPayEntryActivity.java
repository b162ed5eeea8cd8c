/*
 * Every intent that reaches this activity, at creation or on a later delivery, goes to the WeChat
 * API object, which calls back onResp. Only pay responses change anything, and the activity
 * finishes after every response. The "recharge" flag is cleared once it is read, and the saved
 * order id goes on as an extra with pageType 1.
 */
package com.dravelor.xiaqihui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravelor.xiaqihui.ui.activity.OrderSuccessActivity;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its pay result to this activity. A recharge (pref "recharge") ends with a toast;
 * a paid order (pref "order_id", saved by PaySelectActivity) opens its result page.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent reuses it, so it relies on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newest delivery rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            if (SharedPreferencesUtil.getBoolean("recharge", false)) {
                // The flag is cleared before the toast, so the next pay response counts as an
                // order unless a recharge sets the flag again.
                SharedPreferencesUtil.saveBoolean("recharge", false);
                Utils.showOwerToast(this, paid ? "充值成功" : "充值失败");
            } else if (paid) {
                Intent intent = new Intent(this, OrderSuccessActivity.class);
                intent.putExtra("pageType", 1);
                // If no order id was saved, an empty string is passed.
                intent.putExtra("order_id", SharedPreferencesUtil.getString("order_id", ""));
                startActivity(intent);
            } else {
                Utils.showOwerToast(this, "支付异常");
            }
        }
        // This runs for responses of any type, so the activity never stays on screen.
        finish();
    }
}
