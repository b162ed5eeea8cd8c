/*
 * Tops up the user's balance through WeChat Pay or Alipay. Two icons act as a radio pair that sets
 * type, with WeChat as the default. When the amount field is not empty, the recharge button posts
 * type, user, token and amount, and a reply with status "1" starts the chosen payment. Alipay runs
 * on a background thread and returns its result map to mHandler on the main thread. WeChat fills a
 * PayReq from the reply's prepay_order and sends it through the IWXAPI registered in onCreate.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.PayResult;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseTitleFragmentActivity {
    private static final String ALIPAY = "alipay";
    private static final String WECHAT = "wechat";
    @BindView(R.id.et_recharge)
    EditText etRecharge;
    @BindView(R.id.iv_wx_choose)
    ImageView ivWxChoose;
    @BindView(R.id.iv_ali_choose)
    ImageView ivAliChoose;
    /**
     * Starts as WECHAT to match the icon preselected in onCreate.
     */
    private String type=WECHAT;
    private IWXAPI api;
    /**
     * Created on the first WeChat payment and reused for later ones, with every field overwritten
     * each time.
     */
    private PayReq req;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // Only the status "9000" sets RESULT_OK; any other status shows a failure toast and
            // leaves the result unset.
            if (TextUtils.equals(resultStatus, "9000")) {
                setResult(RESULT_OK);
            } else {
                Utils.showOwerToast(RechargeActivity.this, "充值失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_recharge);
        ButterKnife.bind(this);
        setTitle("充值");

        ivWxChoose.setSelected(true);

        // 通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    @OnClick({R.id.iv_wx_choose, R.id.iv_ali_choose, R.id.tv_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_wx_choose:
                // Tapping the icon that is already selected does nothing; tapping the other one
                // flips both icons and switches type.
                if(!ivWxChoose.isSelected()){
                    ivWxChoose.setSelected(true);
                    ivAliChoose.setSelected(false);
                    type=WECHAT;
                }
                break;
            case R.id.iv_ali_choose:
                if(!ivAliChoose.isSelected()){
                    ivAliChoose.setSelected(true);
                    ivWxChoose.setSelected(false);
                    type=ALIPAY;
                }
                break;
            case R.id.tv_recharge:
                // Only emptiness is checked here; the amount is sent as the raw text typed.
                if(TextUtils.isEmpty(etRecharge.getText().toString())){
                    Utils.showOwerToast(this,"充值不能为空");
                }else{
                    rechargeReq();
                }

                break;
        }
    }

    private void rechargeReq() {
        BasePost basePost = new BasePost();
        basePost.putParam("type", type);
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("amount", etRecharge.getText().toString());

        HttpClient.getInstance(this).getStringReturn("/order/add_balance", basePost, new HttpClient.OnRequestListener<JSONObject>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(RechargeActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(final JSONObject entity) {
                if (entity == null) {
                    Utils.showOwerToast(RechargeActivity.this, "网络异常或者数据为空");
                } else {
                    // Status "1" starts the payment for the current type, "0" shows a payment
                    // error toast, and any other status shows the server's msg.
                    if ("1".equals(entity.optString("status"))) {
                        if (ALIPAY.equals(type)) {
                            payV2(entity.optString("data"));
                        } else if (WECHAT.equals(type)) {
                            //唤起微信支付
                            wxPayTask(entity);
                        }
                    } else if ("0".equals(entity.optString("status"))) {
                        Utils.showOwerToast(RechargeActivity.this, "支付异常");
                    } else {
                        Utils.showOwerToast(RechargeActivity.this, entity.optString("msg"));
                    }
                }
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * goes back through mHandler because this thread must not touch views.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Copies seven fields from the reply's prepay_order object into the PayReq; a reply without
     * prepay_order only shows a toast and sends nothing.
     */
    private void wxPayTask(JSONObject jsonObject) {
        if (req == null){
            req=new PayReq();
        }
        JSONObject params = jsonObject.optJSONObject("prepay_order");
        if(params==null){
            Utils.showOwerToast(RechargeActivity.this,"获取数据异常");
        }else{
            req.appId = params.optString("appid");
            req.partnerId = params.optString("partnerid");
            req.prepayId = params.optString("prepayid");
            req.packageValue = params.optString("package");
            req.nonceStr = params.optString("noncestr");
            req.timeStamp = params.optString("timestamp");
            req.sign = params.optString("sign");
            Log.e("PayDebug", "req.appId=" + req.appId);
            Log.e("PayDebug", "req.partnerId=" + req.partnerId);
            Log.e("PayDebug", "req.packageValue=" + req.packageValue);
            Log.e("PayDebug", "req.nonceStr=" + req.nonceStr);
            Log.e("PayDebug", "req.timeStamp=" + req.timeStamp);
            //保存充值标记
            SharedPreferencesUtil.saveBoolean("recharge",true);
            api.sendReq(req);
            // RESULT_OK is set as soon as the request is handed to WeChat, without waiting for the
            // payment result.
            setResult(RESULT_OK);
        }
    }
}
