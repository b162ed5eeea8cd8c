/*
 * Runs an appointment form. On create it fetches "/other/appointment" to get the need categories
 * and a hotline number. The categories feed a wheel picker in a bottom popup, which is built on
 * the first tap of the need field and reused after that. Submitting checks the name, a phone that
 * passes Validator.isMobile, the message and a confirmed need, then posts the need's id with the
 * entered text to "/other/yuyue" and opens the success screen. sexList holds the category names in
 * the same order as baseDatas, so a position found in one is used to read the other.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.OrderPageReturn;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.ui.view.BackgroundDarkPopupWindow;
import com.dravelor.xiaqihui.ui.view.wheelview.SinglePickerWheel;
import com.dravelor.xiaqihui.utils.SoftHideKeyBoardUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.dravelor.xiaqihui.utils.Validator;

import java.util.ArrayList;
import java.util.List;

public class OrderOnlineActivity extends BaseFragmentActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_need)
    TextView tvNeed;
    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.tv_text_count)
    TextView tvTextCount;
    @BindView(R.id.tv_hot_phone)
    TextView tvHotPhone;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.tv_title_text)
    TextView tvTitleText;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;


    private BackgroundDarkPopupWindow needPopupWindow;
    /**
     * The name the wheel last reported; it starts as the first category name when the popup is
     * built.
     */
    private String needContent;
    /**
     * Null until the appointment reply arrives, so taps on the need field before then do nothing.
     */
    private List<BaseData> baseDatas;
    private List<String> sexList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_order_online);
        ButterKnife.bind(this);
        setHasCustomTitle(true,llHead);
        SoftHideKeyBoardUtil.assistActivity(this);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())){
                    tvTextCount.setText(editable.toString().length()+"/300");
                }else {
                    tvTextCount.setText("0/300");
                }
            }
        });
        getOrderPageDataReq();
    }

    @Override
    protected boolean isDark() {
        return false;
    }

    @OnClick({R.id.iv_close, R.id.tv_commit,R.id.tv_need})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_commit:
                // The checks run in order, and only the first failure is shown before returning.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    Utils.showOwerToast(this, "请输入你的姓名");
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入你的电话号码");
                    return;
                }
                if (!Validator.isMobile(etPhone.getText().toString())){
                    Utils.showOwerToast(this, "请输入正确格式电话号码");
                    return;
                }
                if (TextUtils.isEmpty(etMessage.getText().toString())) {
                    Utils.showOwerToast(this, "请输入你预约的内容");
                    return;
                }
                // sexList stays null until the picker has been opened, and only a confirmed choice,
                // the one tvNeed shows, is sent.
                if (sexList == null || TextUtils.isEmpty(needContent) || !needContent.equals(tvNeed.getText().toString())) {
                    Utils.showOwerToast(this, "请选择你的需求");
                    return;
                }
                commitOrderReq();
                break;
                case R.id.tv_need:
                    // Also stops on an empty category list, because initSexClickListener reads the
                    // first entry.
                    if (baseDatas==null||baseDatas.size()==0){
                        return;
                    }
                    // The popup is built once and kept, so the wheel and needContent keep their
                    // state between openings.
                    if (needPopupWindow==null){
                        initSexPopWin();
                    }
                    needPopupWindow.showAtLocation(frameLayout, Gravity.BOTTOM, 0, 0);
                    break;
        }
    }

    /**
     * Inflates a full-screen popup with a dark backdrop and an animation, then wires its controls
     * in initSexClickListener.
     */
    private void initSexPopWin() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_choose_sex, null);
        needPopupWindow = new BackgroundDarkPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        needPopupWindow.resetDarkPosition();
        needPopupWindow.darkFillScreen();
        needPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        initSexClickListener(popView);
    }
    private void initSexClickListener(View popView) {

        TextView btnCancle = popView.findViewById(R.id.tv_cancel);
        TextView btnSure = popView.findViewById(R.id.tv_sure);
        LinearLayout llChooseSex = popView.findViewById(R.id.ll_choose_sex);
        SinglePickerWheel singlePickerWheel = popView.findViewById(R.id.wheel_view);
        // Builds the name list from baseDatas, presets needContent to the first name, and places
        // the wheel on it.
        sexList = new ArrayList<String>();
        for (int i = 0; i < baseDatas.size(); i++) {
            sexList.add(baseDatas.get(i).getName());
        }
        needContent=sexList.get(0);
        singlePickerWheel.setTime(sexList,needContent);
        singlePickerWheel.setOnSinglePickerListener(new SinglePickerWheel.OnSinglePickerListener() {
            @Override
            public void onSinglePick(String minute) {
                needContent=minute;
                sexList.indexOf(needContent);
            }
        });

        // Tapping the backdrop or cancel only closes the popup. needContent keeps the last value
        // the wheel reported, but tvNeed is not updated, so that value is not sent.
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needPopupWindow.dismiss();
            }
        };

        llChooseSex.setOnClickListener(onClickListener);
        btnCancle.setOnClickListener(onClickListener);

        // Confirming copies needContent into tvNeed, which is the only way the submit check
        // accepts a need.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needPopupWindow.dismiss();
                tvNeed.setText(needContent);
            }
        });
    }

    private void getOrderPageDataReq() {
        BasePost basePost = new BasePost();
        HttpClient.getInstance(this).doRequestPost("/other/appointment",
                basePost, OrderPageReturn.class,
                new HttpClient.OnRequestListener<OrderPageReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(OrderOnlineActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(OrderPageReturn entity) {
                        // Stored for the picker and for looking up the need id when submitting;
                        // the hotline text is shown at once.
                        baseDatas=entity.getCate_list();
                        tvHotPhone.setText(entity.getHot_line());
                    }
                });
    }

    private void commitOrderReq() {
        BasePost basePost = new BasePost();
        // The id is looked up by position: with names ["A","B"] and needContent "B", indexOf gives
        // 1, so baseDatas.get(1).getId() is sent. Duplicate names resolve to their first
        // occurrence.
        basePost.putParam("need_id", baseDatas.get(sexList.indexOf(needContent)).getId());
        basePost.putParam("name", etName.getText().toString());
        basePost.putParam("phone", etPhone.getText().toString());
        basePost.putParam("content", etMessage.getText().toString());
        HttpClient.getInstance(this).doRequestPost("/other/yuyue",
                basePost, RootReturn.class,
                new HttpClient.OnRequestListener<RootReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(OrderOnlineActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(RootReturn entity) {
                        // No "pageType" extra is put on the intent, so the success screen uses its
                        // default of 0, and this form stays on the back stack.
                        Intent intent=new Intent(OrderOnlineActivity.this,OrderSuccessActivity.class);
                        startActivity(intent);
                    }
                });
    }

}
