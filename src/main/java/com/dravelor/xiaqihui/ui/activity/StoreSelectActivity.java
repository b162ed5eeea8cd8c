/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK. The
 * list from /index/citylist is shown under a header row built from the city and isService value
 * passed in. Adapter position 0 is therefore that header city, and position n is list entry n-1.
 * The adapter is attached only when a list reply arrives, and pull-to-refresh asks again and
 * attaches it anew.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CityData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.StoreListReturn;
import com.dravelor.xiaqihui.ui.adapter.StoreListAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

public class StoreSelectActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;

    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    /**
     * Cities from the latest reply; no rows are shown before the first one, because the adapter is
     * attached only on success.
     */
    private List<CityData> storeIdDataList;
    private CityData cityData;
    private StoreListAdapter listAdapter;
    /**
     * Passed in by the caller, 0 when absent, and used only for the adapter's header.
     */
    private int isService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择城市");
        setContentView(R.layout.layout_refresh_recyclerview);
        // The city passed in fills the header row and is returned as it is if that row is tapped.
        cityData= getIntent().getParcelableExtra("city");
        isService = getIntent().getIntExtra("isService",0);
        ButterKnife.bind(this);
        initRefreshLayout();
        listAdapter = new StoreListAdapter(this);
        listAdapter.setHeaderData(cityData,isService);
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent();
                // Row 0 is the header and the other rows shift by one; for example, position 3
                // returns storeIdDataList.get(2).
                if (position==0) {
                    intent.putExtra("city",cityData );
                }else{
                    intent.putExtra("city", storeIdDataList.get(position - 1));
                }
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        getStoreListReq();
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStoreListReq();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    /**
     * 获取门店列表请求
     */
    private void getStoreListReq() {
        BasePost basePost = new BasePost();
        HttpClient.getInstance(this).doRequestPost("/index/citylist", basePost, StoreListReturn.class, new HttpClient.OnRequestListener<StoreListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // The spinner is stopped on both outcomes, so a failed refresh does not leave it
                // turning.
                refreshLayout.setRefreshing(false);
                Utils.showOwerToast(StoreSelectActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(StoreListReturn entity) {
                refreshLayout.setRefreshing(false);
                storeIdDataList = entity.getData();
                // The adapter created in onCreate is reused: only its list is replaced, and then
                // it is set on the view again.
                listAdapter.setStoreList(storeIdDataList);
                recyclerview.setAdapter(listAdapter);

            }
        });

    }
}
