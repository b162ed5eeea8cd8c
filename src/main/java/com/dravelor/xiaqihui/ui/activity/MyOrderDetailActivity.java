/*
 * Shows one order's details and lets the user act on it. onCreate reads the order id from the
 * launching intent and posts it to /order/details. The reply fills the status header, product
 * list, prices, contact and address fields, and log times. The status from that reply is kept in a
 * field, and both updeOrderDescState and onViewClicked use it to decide which buttons show and
 * which action code a tap posts to /order/order_operation. Until that reply arrives, orderStatus
 * is 0 and orderTotalAmount is null.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CartProduct;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.MyOrderDetailReturn;
import com.dravelor.xiaqihui.okhttp.model.MyOrderListReturn;
import com.dravelor.xiaqihui.ui.adapter.OrderProductListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

public class MyOrderDetailActivity extends BaseTitleFragmentActivity {

  @BindView(R.id.tv_order_state)
  TextView tvOrderState;
  @BindView(R.id.tv_pay_way_desc)
  TextView tvPayWayDesc;
  @BindView(R.id.tv_order_reason)
  TextView tvOrderReason;
  @BindView(R.id.tv_pay_way)
  TextView tvPayWay;
  @BindView(R.id.ll_pay)
  LinearLayout llPay;
  @BindView(R.id.tv_price_2)
  TextView tvPrice2;
  @BindView(R.id.tv_product_price)
  TextView tvProductPrice;
  @BindView(R.id.ll_freight)
  LinearLayout llFreight;
  @BindView(R.id.tv_receive_price)
  TextView tvReceivePrice;
  @BindView(R.id.recyclerview_products)
  RecyclerView recyclerviewProducts;
  @BindView(R.id.tv_pay_time)
  TextView tvPayTime;
  @BindView(R.id.tv_receive_way)
  TextView tvReceiveWay;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_phone)
  TextView tvPhone;
  @BindView(R.id.tv_address)
  TextView tvAddress;
  @BindView(R.id.tv_comment)
  TextView tvComment;
  @BindView(R.id.tv_commit_time)
  TextView tvCommitTime;
  @BindView(R.id.tv_order_sn)
  TextView tvOrderSn;
  @BindView(R.id.tv_cancel_or_delete_order)
  TextView tvCancelOrDeleteOrder;
  @BindView(R.id.tv_repeat_commit)
  TextView tvRepeatCommit;
  @BindView(R.id.ll_pay_time)
  LinearLayout llPayTime;

  /**
   * Taken from the intent extra "order_id" and sent with both the detail request and every order
   * action; it is null if the extra is absent.
   */
  private String orderId;
  /**
   * Top-level total_amount of the detail reply, forwarded as "total_price" when opening
   * PaySelectActivity.
   */
  private String orderTotalAmount;
  /**
   * Status from order_info; it stays at its default 0 if a button is tapped before the detail
   * reply is applied.
   */
  private int orderStatus;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aty_my_order_detail);
    ButterKnife.bind(this);
    setTitle("订单详情");
    orderId = getIntent().getStringExtra("order_id");
    recyclerviewProducts.setLayoutManager(new LinearLayoutManager(this));
    recyclerviewProducts.setNestedScrollingEnabled(false);
    // Span count 1 with the shared spacing dimension gives even gaps between rows of a
    // single-column list.
    recyclerviewProducts.addItemDecoration(new GridSpacingItemDecoration(1,
        getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));

    getOrderDetailReq();
  }

  /**
   * Sends order_id with userId and token from the User singleton; a failure only shows the error
   * text as a toast and leaves the views as laid out.
   */
  private void getOrderDetailReq() {
    BasePost basePost = new BasePost();
    basePost.putParam("order_id", orderId);
    basePost.putParam("userId", User.getInstance().getUserId());
    basePost.putParam("token", User.getInstance().getToken());
    HttpClient.getInstance(this)
        .doRequestPost("/order/details", basePost, MyOrderDetailReturn.class,
            new HttpClient.OnRequestListener<MyOrderDetailReturn>() {
              @Override public void onRequestFail(String error) {
                Utils.showOwerToast(MyOrderDetailActivity.this, error);
              }

              @Override public void onRequestSuccess(MyOrderDetailReturn result) {
                // A reply without order_info updates nothing and shows no message.
                if (result.getOrder_info() != null) {
                  orderStatus = result.getOrder_info().getOrder_status();
                  orderTotalAmount = result.getTotal_amount();
                  // The status is stored before the buttons are set up, so later taps in
                  // onViewClicked act on this same value.
                  updeOrderDescState(orderStatus);
                  setProductList(result.getOrder_info().getOrder_goods());
                  tvOrderSn.setText(result.getOrder_info().getOrder_sn());
                  if(result.getOrder_info().getLog() != null){
                    tvCommitTime.setText(result.getOrder_info().getLog().getStart_time());
                  }

                  // For status 4 the pay-way row is relabelled and shows the log's end time
                  // instead of a payment method; with no log it stays empty.
                  if(orderStatus == 4){
                    tvPayWayDesc.setText("取消时间");
                    if (result.getOrder_info().getLog() != null) {
                      tvPayWay.setText(result.getOrder_info().getLog().getEnd_time());
                    }
                  } else {
                    tvPayWayDesc.setText("支付方式");
                    // pay_type is compared as a string; any code other than "1" to "5" leaves
                    // tvPayWay with its layout text.
                    String pay_type = result.getOrder_info().getPay_type();
                    if("3".equals(pay_type)){
                      tvPayWay.setText("支付宝支付");
                    } else if("5".equals(pay_type)){
                      tvPayWay.setText("微信支付");
                    } else if("1".equals(pay_type)){
                      tvPayWay.setText("余额支付");
                    } else if("4".equals(pay_type)){
                      tvPayWay.setText("支付宝余额混合支付");
                    } else if("2".equals(pay_type)){
                      tvPayWay.setText("微信余额混合支付");
                    }
                  }

                  // Each amount is rebuilt from Utils.getIntegerPart and Utils.getDecimalPart of
                  // the same string, prefixed with the yuan sign.
                  tvProductPrice.setText("￥"+Utils.getIntegerPart(result.getOrder_info().getOrder_amount()) + Utils.getDecimalPart(result.getOrder_info().getOrder_amount()));
                  tvReceivePrice.setText("￥"+Utils.getIntegerPart(result.getFreight()) + Utils.getDecimalPart(result.getFreight()));
                  tvPayTime.setText(result.getOrder_info().getPay_time());
                  tvName.setText(result.getOrder_info().getName());
                  tvPhone.setText(result.getOrder_info().getPhone());
                  tvAddress.setText(result.getOrder_info().getAddress());
                  // An empty or null intro keeps the layout's default comment text.
                  if (!TextUtils.isEmpty(result.getOrder_info().getIntro())) {
                    tvComment.setText(result.getOrder_info().getIntro());
                  }
                }
              }
            });
  }

  /**
   * Builds a new adapter on every call, passing 80dp converted to pixels for this screen's
   * density.
   */
  private void setProductList(List<CartProduct> prudList) {
    OrderProductListAdapter orderProductListAdapter =
        new OrderProductListAdapter(this, prudList, DisplayUtil.dip2px(this, 80));
    recyclerviewProducts.setAdapter(orderProductListAdapter);
  }

  @OnClick({
      R.id.tv_cancel_or_delete_order, R.id.tv_repeat_commit
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_cancel_or_delete_order:
        if (orderStatus == 0 || orderStatus == 1) {
          handleOrderRequest(orderId, 1);
        } else if (orderStatus == 3 || orderStatus == 4) {
          handleOrderRequest(orderId, 2);
        }
        break;
      case R.id.tv_repeat_commit:
        if (orderStatus == 2) {
          handleOrderRequest(orderId, 3);
        } else {
          Intent intent = new Intent(MyOrderDetailActivity.this, PaySelectActivity.class);
          // Re-reads the same intent extra that orderId holds.
          intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
          intent.putExtra("total_price", orderTotalAmount );
          startActivity(intent);
        }
        break;
    }
  }

  /**
   * handleState goes out as the "status" parameter. The reply is parsed as MyOrderListReturn, but
   * only its success matters: the screen closes with RESULT_OK.
   */
  private void handleOrderRequest(String orderId, final int handleState) {
    BasePost basePost = new BasePost();
    basePost.putParam("status", handleState);
    basePost.putParam("order_id", orderId);
    basePost.putParam("userId", User.getInstance().getUserId());
    basePost.putParam("token", User.getInstance().getToken());
    HttpClient.getInstance(this)
        .doRequestPost("/order/order_operation", basePost, MyOrderListReturn.class,
            new HttpClient.OnRequestListener<MyOrderListReturn>() {
              @Override public void onRequestFail(String error) {
                Utils.showOwerToast(MyOrderDetailActivity.this, error);
              }

              @Override public void onRequestSuccess(MyOrderListReturn result) {
                // The result is set before finish so the caller's onActivityResult receives
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
                Utils.showOwerToast(MyOrderDetailActivity.this, "操作成功");
              }
            });
  }

  /**
   * Starts from a base state: the second button is hidden and labelled for payment, and the pay
   * row is shown. Each status branch then overrides parts of this. Views changed only inside a
   * branch (the cancel button for 2, the pay-time and freight rows for 4) are not reset here.
   */
  private void updeOrderDescState(int order_state) {
    tvRepeatCommit.setVisibility(View.GONE);
    tvRepeatCommit.setText("去支付");
    llPay.setVisibility(View.VISIBLE);
    // Status 0 is the only case that shows the payment button while hiding the pay row.
    if (order_state == 0) {
      tvOrderState.setText("待支付");
      tvOrderReason.setText("请小主尽快付款哦！");
      tvCancelOrDeleteOrder.setText("取消订单");
      tvRepeatCommit.setVisibility(View.VISIBLE);
      llPay.setVisibility(View.GONE);
    } else if (order_state == 1) {
      tvOrderState.setText("待发货");
      tvOrderReason.setText("快递装箱打包中");
      tvCancelOrDeleteOrder.setText("取消订单");
    } else if (order_state == 2) {
      tvOrderState.setText("待收货");
      tvOrderReason.setText("快递正向小主飞奔而来！");
      tvCancelOrDeleteOrder.setVisibility(View.GONE);
      tvRepeatCommit.setVisibility(View.VISIBLE);
      tvRepeatCommit.setText("确认收货");
    } else if (order_state == 3) {
      tvOrderState.setText("订单已完成");
      tvOrderReason.setText("感谢对我们的信任");
      tvCancelOrDeleteOrder.setText("删除订单");
    } else if (order_state == 4) {
      tvOrderState.setText("订单已取消");
      tvOrderReason.setText("期待下次您的光临");
      tvCancelOrDeleteOrder.setText("删除订单");
      tvPayWayDesc.setText("取消时间");
      // INVISIBLE rather than GONE keeps the rows' space in the layout.
      llPayTime.setVisibility(View.INVISIBLE);
      llFreight.setVisibility(View.INVISIBLE);
    }
  }
}
