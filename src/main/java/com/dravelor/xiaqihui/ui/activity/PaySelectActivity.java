/*
 * Takes an order passed in the intent and pays it with balance, WeChat, Alipay, or balance
 * combined with one of the two outside channels. The click handlers keep the three selector images
 * and the payType string in step, and the pay button reads them. A choice that includes balance
 * first collects a password in a dialog built on first use; otherwise goToPayRequest posts at
 * once. The /order/payment reply picks the next step: open OrderSuccessActivity, run Alipay on a
 * worker thread whose result comes back through mHandler, or send a PayReq through the WeChat api.
 * orderId is shared by every request and by the success screen.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.PayResult;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.ConfirmOrderReturn;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付方式选择页面
 */
public class PaySelectActivity extends BaseTitleFragmentActivity {
	/**
	 * These are the values sent as "type"; a combined choice is "balance" followed by the channel
	 * name, e.g. "balancewechat".
	 */
	private static final String BALANCE = "balance";
	private static final String WECHAT = "wechat";
	private static final String ALIPAY = "alipay";
	@BindView(R.id.tv_total_pay)
	TextView tvTotalPay;
	@BindView(R.id.iv_balance_choose)
	ImageView ivBalanceChoose;
	@BindView(R.id.iv_wx_choose)
	ImageView ivWxChoose;
	@BindView(R.id.iv_ali_choose)
	ImageView ivAliChoose;
	@BindView(R.id.tv_pay)
	TextView tvPay;
	@BindView(R.id.tv_balance)
	TextView tvBalance;
	private String orderId;
	private IWXAPI api;
	private PayReq req;
	/**
	 * Built by initPayCodeDialog on the first balance payment and reused after that;
	 * goToPayRequest dismisses it on any successful response.
	 */
	private Dialog mDialog;
	/**
	 * Starts as balance to match the balance image that onCreate preselects.
	 */
	private String payType = BALANCE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_pay_select);
		ButterKnife.bind(this);
		setTitle("支付方式");
		ivBalanceChoose.setSelected(true);
		orderId = getIntent().getStringExtra("order_id");
		String totalPrice = getIntent().getStringExtra("total_price");
		String balance = getIntent().getStringExtra("balance");
		tvTotalPay.setText(Utils.getIntegerPart(totalPrice)
				+ Utils.getDecimalPart(totalPrice));
		// The intent balance is only a first value; getBalanceRequest replaces it with the figure
		// from the server.
		if (!TextUtils.isEmpty(balance)) {
			tvBalance.setText("（" + Utils.getIntegerPart(balance)
					+ Utils.getDecimalPart(balance) + "）");
		}

		// The app must be registered here before wxPayTask calls sendReq on api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		getBalanceRequest();
	}

	/**
	 * 支付密码弹窗
	 */
	private void initPayCodeDialog() {
		// Assigns etMessage, which onViewClicked clears before each show. The commit button
		// refuses an empty password and otherwise passes it to goToPayRequest, leaving the dialog
		// open until the response arrives.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_pay_pwd, null);
		etMessage = layout.findViewById(R.id.et_pwd);
		TextView tvCommit = layout.findViewById(R.id.tv_postive);
		TextView tvCancel = layout.findViewById(R.id.tv_negative);
		tvCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(etMessage.getText().toString())) {
					Utils.showOwerToast(PaySelectActivity.this, "请输入支付密码");
					return;
				}
				goToPayRequest(etMessage.getText().toString());
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog = new Dialog(this, R.style.dialog);
		mDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private EditText etMessage;

	@OnClick(R.id.tv_pay)
	public void onViewClicked() {
		// payType is not reset when every image is deselected, so this check is what stops a
		// request in that state.
		if (!ivBalanceChoose.isSelected() && !ivWxChoose.isSelected()
				&& !ivAliChoose.isSelected()) {
			Utils.showOwerToast(PaySelectActivity.this, "请选择支付方式");
			return;
		}
		// Any choice that includes balance, alone or combined, needs the payment password; only
		// pure WeChat or pure Alipay skips it and sends an empty pay_code.
		if (ivBalanceChoose.isSelected()) {
			boolean hasPayCode = SharedPreferencesUtil.getBoolean(
					"hasPayCode", false);
			// The flag defaults to false, so a missing preference entry sends the user to
			// ModifyPayPwdActivity instead of showing the password dialog.
			if (!hasPayCode) {
				Utils.showChoiceDialog(this, "支付提示", "你还未设置支付密码", "去设置", "取消",
						new Utils.DialogClickInterface() {
							@Override
							public void onClick() {
								Intent intent = new Intent(
										PaySelectActivity.this,
										ModifyPayPwdActivity.class);
								startActivity(intent);
							}
						}, null);
				return;
			}
			if (mDialog == null) {
				initPayCodeDialog();
			}
			etMessage.setText("");
			mDialog.show();
		} else {
			goToPayRequest("");
		}

	}

	@OnClick(R.id.iv_wx_choose)
	public void onIvWxChooseClicked() {
		// WeChat and Alipay exclude each other, while balance can pair with either. Example: with
		// balance selected, a tap here selects WeChat, sets payType to "balancewechat" and clears
		// Alipay; a second tap deselects it and payType falls back to "balance".
		ivWxChoose.setSelected(!ivWxChoose.isSelected());
		if (ivWxChoose.isSelected()) {
			if(ivBalanceChoose.isSelected()){
				payType = "balance"+WECHAT;
			}else{
				payType = WECHAT;
			}
			ivAliChoose.setSelected(false);
		} else {
			// With balance unselected, deselecting WeChat leaves payType unchanged, and
			// onViewClicked's empty-selection check covers that state.
			if(ivBalanceChoose.isSelected()){
				payType = BALANCE;
			}
		}
	}

	@OnClick(R.id.iv_ali_choose)
	public void onIvAliChooseClicked() {
		ivAliChoose.setSelected(!ivAliChoose.isSelected());
		// Same rules as the WeChat handler, mirrored for Alipay.
		if (ivAliChoose.isSelected()) {
			if(ivBalanceChoose.isSelected()){
				payType = "balance"+ALIPAY;
			}else{
				payType = ALIPAY;
			}
			ivWxChoose.setSelected(false);
		} else {
			if(ivBalanceChoose.isSelected()){
				payType = BALANCE;
			}
		}
	}

	@OnClick(R.id.iv_balance_choose)
	public void onIvBalanceChooseClicked() {
		// Recomputes payType from whichever channel is still selected. Deselecting balance with no
		// channel selected leaves payType as it was, and onViewClicked then rejects the payment
		// because no image is selected.
		ivBalanceChoose.setSelected(!ivBalanceChoose.isSelected());
		if (ivBalanceChoose.isSelected()) {
			if (ivWxChoose.isSelected()) {
				payType = "balance"+WECHAT;
			}else if(ivAliChoose.isSelected()){
				payType = "balance"+ALIPAY;
			}
			else {
				payType = BALANCE;
			}
		}else{
			if (ivWxChoose.isSelected()) {
				payType = WECHAT;
			}else if(ivAliChoose.isSelected()){
				payType = ALIPAY;
			}
		}
	}

	/**
	 * pwdCode is empty for channel-only payments; userId and token come from the shared User
	 * instance.
	 */
	private void goToPayRequest(String pwdCode) {
		BasePost basePost = new BasePost();
		basePost.putParam("order_id", orderId);
		basePost.putParam("type", payType);
		basePost.putParam("pay_code", pwdCode);
		basePost.putParam("userId", User.getInstance().getUserId());
		basePost.putParam("token", User.getInstance().getToken());
		HttpClient.getInstance(PaySelectActivity.this).getStringReturn(
				"/order/payment", basePost,
				new HttpClient.OnRequestListener<JSONObject>() {
					@Override
					public void onRequestFail(String msg) {
						Utils.showOwerToast(PaySelectActivity.this, msg);
					}

					@Override
					public void onRequestSuccess(JSONObject entity) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						if (entity == null) {
							Utils.showOwerToast(PaySelectActivity.this, "网络异常或者数据为空");
						} else {
							// Status "1" means the server accepted the payment, and its type picks
							// the next step. The local payType here holds the reply's numeric code
							// and hides the field. Any type value not listed below does nothing.
							if ("1".equals(entity.optString("status"))) {
								String payType = entity.optString("type");
								if ("3".equals(payType)) {// 只余额支付
									Intent intent = new Intent(
											PaySelectActivity.this,
											OrderSuccessActivity.class);
									intent.putExtra("pageType", 1);
									intent.putExtra("order_id", orderId);
									startActivity(intent);
									finish();
								} else if ("4".equals(payType)
										|| "1".equals(payType)) {// 阿里支付
									Log.e("debuglog", "alipay orderInfo="+entity.optString("data"));
									payV2(entity.optString("data"));
								} else if ("5".equals(payType)
										|| "2".equals(payType)) {// 微信支付
									wxPayTask(entity);
								}

							} else if ("0".equals(entity.optString("status"))) {
								// Status "0" gets a fixed message; any other status shows the
								// server's msg text.
								Utils.showOwerToast(PaySelectActivity.this, "支付异常");
							} else {
								Utils.showOwerToast(PaySelectActivity.this,
										entity.optString("msg"));
							}
						}
					}
				});
	}

	/**
	 * Runs once from onCreate and, on success, overwrites the balance label that was set from the
	 * intent extra.
	 */
	private void getBalanceRequest() {
		BasePost basePost = new BasePost();
		basePost.putParam("userId", User.getInstance().getUserId());
		basePost.putParam("token", User.getInstance().getToken());
		HttpClient.getInstance(PaySelectActivity.this).doRequestPost(
				"/order/user_balance", basePost, ConfirmOrderReturn.class,
				new HttpClient.OnRequestListener<ConfirmOrderReturn>() {
					@Override
					public void onRequestFail(String msg) {
						Utils.showOwerToast(PaySelectActivity.this, msg);
					}

					@Override
					public void onRequestSuccess(ConfirmOrderReturn entity) {
						tvBalance.setText("（"
								+ Utils.getIntegerPart(entity.getUser_balance())
								+ Utils.getDecimalPart(entity
										.getUser_balance()) + "）");
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			String resultInfo = payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				showPayResultDialog(true);
			} else {
				showPayResultDialog(false);
			}
		};
	};

	/**
	 * Success opens OrderSuccessActivity with pageType 1 and the order id, but unlike the
	 * balance-only branch this activity stays open; failure only shows a toast.
	 */
	private void showPayResultDialog(boolean paid) {
		if(paid){
			Intent intent = new Intent(PaySelectActivity.this,
					OrderSuccessActivity.class);
			intent.putExtra("pageType", 1);
			intent.putExtra("order_id", orderId);
			startActivity(intent);
		}else{
			Utils.showOwerToast(PaySelectActivity.this, "支付异常");
		}
	}

	/**
	 * 支付宝支付
	 */
	public void payV2(final String orderInfo) {

		// PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
		// the result map to mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PaySelectActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 * 
	 * @param jsonObject
	 */
	private void wxPayTask(JSONObject jsonObject) {
		// One PayReq is reused for later attempts, and every field is overwritten from the reply
		// before sending.
		if(req==null){
			req = new PayReq();
		}
		JSONObject params = jsonObject.optJSONObject("prepay_order");
		// A reply without prepay_order stops here, before anything is saved or sent.
		if(params==null){
			Utils.showOwerToast(this,"获取数据异常");
			return;
		}
		req.appId = params.optString("appid");
		req.partnerId = params.optString("partnerid");//商户号
		req.prepayId = params.optString("prepayid");//预支付交易会话ID
		req.packageValue = params.optString("package") ;
		req.nonceStr = params.optString("noncestr") ;// 随机字符串
		req.timeStamp = params.optString("timestamp") ;
		req.sign = params.optString("sign") ;// 签名
		Log.e("debuglog", "req.appId="+req.appId);
		Log.e("debuglog", "req.partnerId="+req.partnerId);
		Log.e("debuglog", "req.prepayId="+req.prepayId);
		Log.e("debuglog", "req.packageValue="+req.packageValue);
		Log.e("debuglog", "req.nonceStr="+req.nonceStr);
		Log.e("debuglog", "req.timeStamp="+req.timeStamp);
		Log.e("debuglog", "req.sign="+req.sign);
		// Stored in shared preferences before sendReq, because nothing in this method waits for
		// the WeChat result.
		SharedPreferencesUtil.saveString("order_id",orderId);
		api.sendReq(req);
	}
}
