/*
 * Shows the user's delivery addresses, with a toolbar action that opens EditAddressActivity in
 * mode 0 to add one. The list is loaded whole, with no paging, from onCreate, from every onResume
 * and from pull-to-refresh. Each reply builds a new list with the first checked address, if any,
 * followed by all other addresses. That list goes to the single adapter created in onCreate, and
 * the adapter is then reattached to the recycler view.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.AddressModel;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.MyAddressReturn;
import com.dravelor.xiaqihui.ui.adapter.MyAddressListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的地址列表
 */
public class MyAddressActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private MyAddressListAdapter myAddressListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        setTitle("收货地址");
        showForwardView("添加新地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyAddressActivity.this, EditAddressActivity.class);
                // Mode 0 is the value this screen passes when the user asks to add a new address.
                it.putExtra("mode", 0);
                startActivity(it);

            }
        });

        myAddressListAdapter = new MyAddressListAdapter(this);
        // The "flag" extra, 0 when absent, is handed to the adapter unchanged.
        myAddressListAdapter.setFlag(getIntent().getIntExtra("flag", 0));

        initRefreshLayout();

        getAddressList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume updates the list when the user comes back from the add screen or any
        // other activity.
        getAddressList();
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddressList(); // 加载最新数据
            }
        });

        // No page parameters are sent, so each reply is the whole list and load-more stays off.
        recyclerview.setLoadMoreEnable(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    private void getAddressList() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());

        HttpClient.getInstance(this).doRequestPost("/user/address_list", basePost, MyAddressReturn.class, new HttpClient.OnRequestListener<MyAddressReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Both callbacks stop the spinner, so a pull-to-refresh never keeps spinning once
                // a reply arrives.
                refreshLayout.setRefreshing(false);
                Utils.showOwerToast(MyAddressActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(MyAddressReturn entity) {
                refreshLayout.setRefreshing(false);
                List<AddressModel> addressModels = new ArrayList<AddressModel>();
                // Only the first entry of check_address is used, and it leads the list. For
                // example, one checked address and three others give four rows, with the checked
                // one first.
                if (entity.getCheck_address() != null && entity.getCheck_address().size() != 0) {
                    addressModels.add(entity.getCheck_address().get(0));
                }
                addressModels.addAll(entity.getAddress());
                myAddressListAdapter.setStoreList(addressModels);
                // Setting the adapter again on each reply makes the recycler view rebind every row
                // from the new list.
                recyclerview.setAdapter(myAddressListAdapter);
            }
        });
    }

}
