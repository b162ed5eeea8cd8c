/*
 * Shows the user's construction sites as a paged list of image cards, ten per request. Tapping a
 * card opens ConstructionDetailActivity with that site's id and title. onCreate sets a white
 * background and the refresh and load-more listeners, then asks for page 1; pull-to-refresh resets
 * mPage to 1 first. A page-1 reply builds a new ProductsAdapter sized to the screen, and later
 * pages append to the list that adapter holds. Whether more pages exist comes from the reply's
 * more field, not from how many items a page holds.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.BuildListDataReturn;
import com.dravelor.xiaqihui.ui.adapter.ProductsAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工地
 */
public class MyConstructionActivity extends BaseTitleFragmentActivity {


    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.rl_refresh_recyclerview)
    RelativeLayout rlRefreshRecyclerview;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request. It starts at 1, grows only after a used reply and goes back to 1 on
     * pull-to-refresh.
     */
    private int mPage = 1;
    /**
     * The same list object is given to the adapter and read by the click listener, so appended
     * pages are both shown and clickable by position.
     */
    private List<CaseData> listData;
    private ProductsAdapter productsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        rlRefreshRecyclerview.setBackgroundColor(getResources().getColor(R.color.white));
        setTitle("我的工地");

        initRefreshLayout();
        getListDataReq();
    }




    /**
     * 设置列表数据
     *  @param listData
     */
    private void setListData(final List<CaseData> listData) {
        this.listData = listData;
        // Card width is the screen width minus size_14 on each side, and height is 0.62 of the
        // width, truncated. For example, a 1080 px screen with size_14 = 42 gives a width of 996
        // and a height of 617 (from 617.52).
        int adapterWidth = DisplayUtil.getWindowDisplayMetrics(MyConstructionActivity.this).widthPixels - getResources().getDimensionPixelSize(R.dimen.size_14) * 2;
        int adapterHeight = (int) (adapterWidth * 0.62f);
        productsAdapter = new ProductsAdapter(MyConstructionActivity.this, listData, adapterWidth, adapterHeight);
        // Passes flag 1 to ProductsAdapter; what that flag changes is decided inside the adapter.
        productsAdapter.setAdapterFlag(1);

        recyclerview.setAdapter(productsAdapter);
        // The listener captures the listData parameter, which is the list that later pages append
        // to until the next page-1 reply.
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(MyConstructionActivity.this, ConstructionDetailActivity.class);
                intent.putExtra("site_id", listData.get(position).getId());
                intent.putExtra("title", listData.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getListDataReq(); // 加载最新数据
            }
        });
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getListDataReq(); // 加载下一页
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.size_14), true));
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    /**
     * 获取列表数据
     */
    private void getListDataReq() {
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("page", mPage);
        basePost.putParam("pagesize", 10);

        HttpClient.getInstance(this).doRequestPost("/building/build_list", basePost, BuildListDataReturn.class, new HttpClient.OnRequestListener<BuildListDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Only a failed first page stops the spinner. A failed later page keeps mPage, so
                // the next load-more asks for that page again.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                }
                Utils.showOwerToast(MyConstructionActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(BuildListDataReturn entity) {
                // A newer request has been sent since this one, so the reply is dropped without
                // changing mPage or the list.
                if (sent != listRequests) {
                    return;
                }
                // A reply with no data object leaves mPage, the list and the load-more setting
                // unchanged.
                if (entity.getData() != null) {
                    // Any nonzero more keeps load-more on; 0 turns it off.
                    recyclerview.setLoadMoreEnable(entity.getData().getMore() != 0);
                    List<CaseData> buildList = entity.getData().getBuildList();
                    // A reply without a list counts as an empty page.
                    if (buildList == null) {
                        buildList = new ArrayList<>();
                    }
                    if (mPage == 1) {
                        refreshLayout.setRefreshing(false);
                        setListData(buildList);
                        // An empty first page shows the no-content panel. A non-empty one hides
                        // the panel again, in case an earlier result was empty.
                        if (buildList == null || buildList.size() == 0) {
                            lrNoContent.setVisibility(View.VISIBLE);
                        } else {
                            lrNoContent.setVisibility(View.GONE);
                        }
                    } else {
                        // Appends to the list held by the current adapter, so notifyData below
                        // shows the new rows.
                        listData.addAll(buildList);
                    }
                    recyclerview.notifyData();
                    // Incremented after every used reply, including one that brought an empty
                    // page.
                    mPage++;
                }


            }
        });
    }
}
