/*
 * Lists the signed-in user's message categories in a pull-to-refresh list. After the views are
 * bound, the refresh layout and a single-column list without load-more are set up, and the first
 * request goes out. Each request posts the user id and token to the message endpoint. Success or
 * failure stops the spinner, and success replaces the list with a new adapter built from the
 * response, so a pull and the first load share one path.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.MessageTypeListReturn;
import com.dravelor.xiaqihui.ui.adapter.MessageTypeListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

public class MessageActivity extends BaseTitleFragmentActivity {

    /**
     * Replaced with a new instance on every successful response rather than updated in place.
     */
    private MessageTypeListAdapter messageTypeListAdapter;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;

    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        // Binding must follow setContentView so the annotated fields find their views, and must
        // come before initRefreshLayout, which uses them.
        ButterKnife.bind(this);
        setTitle("我的消息");
        initRefreshLayout();
        getMessageTypeReq();
    }

    /**
     * setProgressViewOffset with true, 0 and 100 makes the spinner scale in while it moves from 0
     * to 100 pixels from the top. A pull calls the same request as onCreate.
     */
    private void initRefreshLayout() {
        // 设置下拉刷新的按钮的颜色
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // 设置下拉刷新进度圈的位置
        refreshLayout.setProgressViewOffset(true, 0, 100);

        // 设置下拉刷新的监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageTypeReq();
            }
        });

        // The request carries no page parameter, so load-more is off and only a pull reloads the
        // list.
        recyclerview.setLoadMoreEnable(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // One column, with spacing taken from the recyclerview_spacing_padding dimension.
        recyclerview.addItemDecoration(
                new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    private void setListData(MessageTypeListReturn listData){
        messageTypeListAdapter = new MessageTypeListAdapter(this, listData);
        recyclerview.setAdapter(messageTypeListAdapter);
    }

    /**
     * The first call from onCreate starts no spinner. Both callbacks call setRefreshing(false), so
     * a pull stops spinning whether the request succeeds or fails.
     */
    private void getMessageTypeReq(){
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(this).doRequestPost("/other/message_page", basePost, MessageTypeListReturn.class, new HttpClient.OnRequestListener<MessageTypeListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                refreshLayout.setRefreshing(false);
                Utils.showOwerToast(MessageActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(MessageTypeListReturn entity) {
                refreshLayout.setRefreshing(false);
                setListData(entity);
            }
        });
    }
}
