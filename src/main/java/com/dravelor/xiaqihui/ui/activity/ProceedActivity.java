/*
 * Shows the renovation process list from the server in a pull-to-refresh list. The list loads once
 * in onCreate and again on each swipe, and both paths go through getProceedListReq. Both its
 * callbacks stop the refresh spinner. Each successful reply builds a new adapter from the returned
 * process list and replaces the previous one. A button opens the online ordering screen regardless
 * of the list's state.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.ProceedListReturn;
import com.dravelor.xiaqihui.ui.adapter.ProceedPageAdapter;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

public class ProceedActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    private ProceedPageAdapter proceedPageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_proceed);
        ButterKnife.bind(this);
        setTitle("装修流程");

        // The refresh layout and layout manager are set up before the first request, so the reply
        // always finds a RecyclerView ready for an adapter.
        initRefreshLayout();
        getProceedListReq();
    }
    /**
     * 刷新控件
     */
    private void initRefreshLayout() {
        // The spinner cycles through these four colours while refreshing.
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // With scale true, the spinner grows in from offset 0 and rests at offset 100 px from the
        // top.
        refreshLayout.setProgressViewOffset(true,0,100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProceedListReq();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 装修流程
     */
    private void getProceedListReq() {
        // The request carries no parameters; the list is the same for every caller.
        BasePost basePost = new BasePost();
        HttpClient.getInstance(this).doRequestPost(
                "/other/process", basePost, ProceedListReturn.class,
                new HttpClient.OnRequestListener<ProceedListReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // Stopping the spinner on failure as well keeps it from spinning forever
                        // after a failed swipe.
                        refreshLayout.setRefreshing(false);
                        Utils.showOwerToast(ProceedActivity.this, msg);

                    }

                    @Override
                    public void onRequestSuccess(ProceedListReturn entity) {

                        refreshLayout.setRefreshing(false);

                        // A fresh adapter replaces the old one on each success, so a refresh shows
                        // only the latest list.
                        proceedPageAdapter = new ProceedPageAdapter(ProceedActivity.this,entity.getProcess_list());
                        recyclerview.setAdapter(proceedPageAdapter);

                    }
                });
    }
    /**
     * Opens OrderOnlineActivity without waiting for the list, and this screen stays in the back
     * stack.
     */
    @OnClick(2131230935)
    public void onViewClicked() {
        // 我要下单
        Intent intent = new Intent(ProceedActivity.this,OrderOnlineActivity.class);
        startActivity(intent);
    }
}
