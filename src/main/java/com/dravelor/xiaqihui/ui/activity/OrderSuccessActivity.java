/*
 * Shows a result page after a submission, with buttons chosen by the int "pageType" extra (default
 * 0). Type 1 shows "view order" and "back to mall" buttons. Types 0 and 3 only relabel the first
 * button, and other values keep the layout's text. The buttons open the order detail for
 * "order_id", or MainActivity with "currentItem" set to pageType.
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

public class OrderSuccessActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_order_online_success);
        ButterKnife.bind(this);
        setTitle("提交成功");
        pageType=getIntent().getIntExtra("pageType",0);
        // Only tv2 becomes visible for type 1; for every other type it keeps the layout's
        // visibility.
        if (pageType==0){
            tv1.setText("返回首页");
        }else if (pageType==1){
            tv1.setText("查看订单");
            tv2.setText("返回商城");
            tv2.setVisibility(View.VISIBLE);
        }else if (pageType==3){
            tv1.setText("返回我的");
        }
    }

    @OnClick({R.id.tv_1, R.id.tv_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_1:
                // Type 1 opens the order detail. Every other type, including 0 and 3, opens
                // MainActivity with currentItem equal to pageType, so type 3 gives currentItem 3.
                if (pageType==1){
                    Intent intent=new Intent(this,MyOrderDetailActivity.class);
                    intent.putExtra("order_id",getIntent().getStringExtra("order_id"));
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(this,MainActivity.class);
                    intent.putExtra("currentItem",pageType);
                    startActivity(intent);
                }

                break;
            case R.id.tv_2:
                Intent intent=new Intent(this,MainActivity.class);
                intent.putExtra("currentItem",pageType);
                startActivity(intent);
                break;
        }
    }
}
