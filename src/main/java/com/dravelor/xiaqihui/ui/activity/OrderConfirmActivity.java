/*
 * Shows the confirmation screen for an existing order. On create it posts the order id, the
 * session user id and token, and the selected address id to "/order/pay_order", then fills the
 * prices, the product list and the address block from the reply. Tapping the address row opens the
 * address list for a result, and a returned "aid" triggers the same request again so the server
 * sends back that address. The order button needs an address with a phone; it then posts the
 * contact details and the comment to "/order/to_pay" and opens the payment chooser, and any return
 * from that chooser closes this screen. addressModel and amountPrice are set only by the info
 * reply, so the pay step depends on that reply having arrived.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.AddressModel;
import com.dravelor.xiaqihui.model.CartProduct;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.ConfirmOrderReturn;
import com.dravelor.xiaqihui.ui.adapter.OrderProductListAdapter;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

public class OrderConfirmActivity extends BaseTitleFragmentActivity {

    /**
     * Request codes that onActivityResult uses to tell the address picker (UPDATE_REQ) apart from
     * the payment screen (PAY_REQUEST).
     */
    private static final int UPDATE_REQ = 89;
    private static final int PAY_REQUEST = 566;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_product_price)
    TextView tvProductPrice;
    @BindView(R.id.tv_fee_price)
    TextView tvFeePrice;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.tv_go_order)
    TextView tvGoOrder;

    @BindView(R.id.tv_price_1)
    TextView tvPrice1;
    @BindView(R.id.tv_price_2)
    TextView tvPrice2;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_)
    ImageView iv;


    /**
     * Sent as "aid" with every info request; it is 0 for the first request and then holds whatever
     * id the address picker returned.
     */
    private int addressId;

    private List<CartProduct> cartProductList;
    private OrderProductListAdapter orderProductListAdapter;
    private AddressModel addressModel;
    /**
     * Total amount string from the info reply; it is shown split into two views and handed on
     * unchanged as "total_price" to the payment screen.
     */
    private String amountPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_order_confirm);
        ButterKnife.bind(this);
        setTitle("确认订单");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The request runs only after binding, because its callback writes into the bound views.
        getConfirmInfoRequest();
    }

    @OnClick(R.id.tv_go_order)
    public void onViewClicked() {
        // A null phone is how this screen marks "no address chosen", the same test
        // getConfirmInfoRequest uses to hide the address views; before the order info has
        // loaded there is no address at all.
        if (addressModel == null || addressModel.getPhone()==null){
            Utils.showOwerToast(this,"请选择地址等信息");
            return;
        }
        goToPayRequest();
    }

    /**
     * Reuses the "order_id" extra that started this screen, so this request, the info request and
     * the payment screen all refer to the same order.
     */
    private void goToPayRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("order_id", getIntent().getStringExtra("order_id"));
        basePost.putParam("phone", addressModel.getPhone());
        basePost.putParam("address", addressModel.getAddress());
        // The comment box may be empty; its text is sent as it stands.
        basePost.putParam("intro", etComment.getText().toString());
        basePost.putParam("name", addressModel.getName());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(this).doRequestPost("/order/to_pay", basePost
                , ConfirmOrderReturn.class
                , new HttpClient.OnRequestListener<ConfirmOrderReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(OrderConfirmActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(ConfirmOrderReturn entity) {
                        // The balance comes from this reply, but the total comes from the earlier
                        // info reply stored in amountPrice.
                        Intent intent = new Intent(OrderConfirmActivity.this, PaySelectActivity.class);
                        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                        intent.putExtra("balance", entity.getUser_balance());
                        intent.putExtra("total_price", amountPrice);
                        startActivityForResult(intent,PAY_REQUEST);
                    }
                });
    }

    private void getConfirmInfoRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("order_id", getIntent().getStringExtra("order_id"));
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("aid",addressId);
        HttpClient.getInstance(this).doRequestPost("/order/pay_order", basePost
                , ConfirmOrderReturn.class
                , new HttpClient.OnRequestListener<ConfirmOrderReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(OrderConfirmActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(ConfirmOrderReturn entity) {
                        // Each price is rebuilt as "￥" followed by Utils.getIntegerPart and
                        // Utils.getDecimalPart of the same server string, joined into one string.
                        tvProductPrice.setText("￥" + Utils.getIntegerPart(entity.getTotal_price()) + Utils.getDecimalPart(entity.getTotal_price()));
                        tvFeePrice.setText("￥" + Utils.getIntegerPart(entity.getFreight()) + Utils.getDecimalPart(entity.getFreight()));
                        amountPrice = entity.getTotal_amount();
                        // The total is split across two views: the integer part goes in tvPrice1
                        // and the decimal part in tvPrice2.
                        tvPrice1.setText(Utils.getIntegerPart(amountPrice));
                        tvPrice2.setText(Utils.getDecimalPart(amountPrice));
                        cartProductList = entity.getOrder_info();
                        // A new adapter is built on every reply, including the one after an
                        // address change, and it replaces the old list.
                        orderProductListAdapter = new OrderProductListAdapter(
                                OrderConfirmActivity.this,
                                cartProductList,
                                DisplayUtil.dip2px(OrderConfirmActivity.this, 80));
                        recyclerview.setAdapter(orderProductListAdapter);
                        addressModel=entity.getAddress();
                        // A null phone means no address is set: the name, phone and icon are
                        // hidden and the address line shows a prompt instead.
                        if (addressModel.getPhone()!=null){
                            tvAddress.setText(entity.getAddress().getAddress());
                            tvPhone.setText(entity.getAddress().getPhone());
                            tvName.setText(entity.getAddress().getName());
                            iv.setVisibility(View.VISIBLE);
                            tvName.setVisibility(View.VISIBLE);
                            tvPhone.setVisibility(View.VISIBLE);
                        }else {
                            iv.setVisibility(View.GONE);
                            tvName.setVisibility(View.GONE);
                            tvPhone.setVisibility(View.GONE);
                            tvAddress.setText("请选择地址");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment screen, whatever its result code, closes this screen.
        if (requestCode == PAY_REQUEST){
            finish();
        }else if (requestCode == UPDATE_REQ && data != null) {
            // A result without an "aid" extra becomes 0 and is sent as such with the repeated
            // request.
            addressId = data.getIntExtra("aid", 0);
            getConfirmInfoRequest();
        }
    }

    /**
     * Opens the address list under UPDATE_REQ; the chosen id comes back through onActivityResult.
     */
    @OnClick(R.id.ll_address)
    public void onAddressViewClicked() {
        Intent intent = new Intent(this, MyAddressActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, UPDATE_REQ);
    }
}
