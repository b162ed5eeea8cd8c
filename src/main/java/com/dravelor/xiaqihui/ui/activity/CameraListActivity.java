/*
 * Lists the cameras of one site. The site id from the launching intent goes into a POST to
 * /other/video_address, and the response's camera list fills a pull-to-refresh list or shows an
 * empty placeholder. The whole response is kept in liveStreamReturn, so a later tap can pass its
 * app key and access token, together with the tapped camera's gq_url, to LiveStreamingActivity. A
 * pull on the list repeats the same request and replaces the rows.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.LiveStreamUrlData;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.LiveStreamReturn;
import com.dravelor.xiaqihui.ui.adapter.CameraListAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

public class CameraListActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private CameraListAdapter cameraListAdapter;
    private List<LiveStreamUrlData> listData;
    private LiveStreamReturn liveStreamReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into the base class's content frame. This must happen before
        // ButterKnife.bind, which looks the bound views up in the newly inflated hierarchy.
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        setTitle("工地监控");
        tvEmpty.setText("暂无找到设备哦~");
        initRefreshLayout();

        // First load; pull-to-refresh issues the same request again later.
        getLiveAddressReq();
    }

    /**
     * A null or empty list shows the placeholder and takes the previous rows away, so no row is
     * left to tap that listData no longer holds. Each non-empty result builds a new adapter.
     */
    private void setListData(List<LiveStreamUrlData> listData) {
        this.listData = listData;
        if (listData == null || listData.size() == 0) {
            lrNoContent.setVisibility(View.VISIBLE);
            recyclerview.setAdapter(null);
        } else {
            lrNoContent.setVisibility(View.GONE);

            cameraListAdapter = new CameraListAdapter(listData);
            recyclerview.setAdapter(cameraListAdapter);
        }

    }

    private void initRefreshLayout() {
        //初始化SwipeRefreshLayout
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner scales in while it travels from 0 to 100 px below the top.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLiveAddressReq();
            }
        });
        //关闭加载更多
        recyclerview.setLoadMoreEnable(false);
        //设置线性布局
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Spacing between rows comes from the recyclerview_spacing_padding dimension.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // A state of 0 is treated as offline and only shows a toast; any other value opens
                // the player. position indexes listData, which lines up with the rows because
                // setListData builds the adapter from that same list.
                if (listData.get(position).getState() == 0) {
                    Utils.showOwerToast(CameraListActivity.this, "监控设备暂时离线,无法查看");
                } else {
                    Intent intent = new Intent(CameraListActivity.this, LiveStreamingActivity.class);
                    intent.putExtra("gq_url", listData.get(position).getGq_url());
                    // The app key and token are taken from the latest response as a whole, not
                    // from the tapped row.
                    intent.putExtra("app_key", liveStreamReturn.getAppKey());
                    intent.putExtra("access_token", liveStreamReturn.getAccessToken());
                    startActivity(intent);
                }
            }
        });

    }

    private void getLiveAddressReq() {
        BasePost basePost = new BasePost();

        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("userId", User.getInstance().getUserId());

        // A missing extra sends site 0.
        basePost.putParam("site_id", getIntent().getIntExtra("site_id", 0));
        HttpClient.getInstance(this).doRequestPost("/other/video_address", basePost, LiveStreamReturn.class, new HttpClient.OnRequestListener<LiveStreamReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Both callbacks stop the spinner, so it ends for the first load and for every
                // pull alike.
                refreshLayout.setRefreshing(false);
                Utils.showOwerToast(CameraListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(LiveStreamReturn entity) {
                refreshLayout.setRefreshing(false);
                liveStreamReturn = entity;
                // A response without data leaves the current rows or placeholder as they were,
                // although liveStreamReturn is still replaced.
                if (entity.getData() != null)
                    setListData(entity.getData().getCamera_list());
            }
        });
    }
}
