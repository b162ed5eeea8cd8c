/*
 * Shows one user's messages of a single category in a paged list, fetched ten at a time from the
 * server. onCreate reads the title and category from the launching intent, sets up pull-to-refresh
 * and load-more, then asks for the first page. Both gestures go through getMessageListRequest;
 * refresh first resets mPage to 1. A page-1 reply replaces the list and builds a new adapter,
 * while a later page appends to the list that adapter already holds, and each used reply advances
 * mPage.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.MessageItem;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.MessageListReturn;
import com.dravelor.xiaqihui.ui.adapter.MessageListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseTitleFragmentActivity {


    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private MessageListAdapter messageListAdapter;
    /**
     * Next page to ask for, starting at 1. It advances only after a used successful reply and is
     * reset to 1 by pull-to-refresh, so a failed load-more asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Read from the "message_type" extra, with 0 when it is absent. Besides choosing the empty
     * text, it is sent as fenlei = messageType + 1, so 0 is sent as "1" and 1 as "2".
     */
    private int messageType;//0,系统消息，1订单消息
    /**
     * The same list object the adapter was built with, so appending to it and calling notifyData
     * shows new rows without a new adapter.
     */
    private List<MessageItem> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        messageType = getIntent().getIntExtra("message_type", 0);
        if (messageType == 0) {
            tvEmpty.setText("  暂无系统消息哦~");
        } else {
            tvEmpty.setText("  暂无订单消息哦~");
        }
        initRefreshLayout();
        getMessageListRequest();
    }

    /**
     * 设置列表数据
     *  @param listData
     */
    private void setListData(List<MessageItem> listData) {
        this.messageList = listData;
        // A fresh adapter is built for every first page, so a refresh drops the rows of earlier
        // pages.
        messageListAdapter = new MessageListAdapter(this, messageList,messageType);
        recyclerview.setAdapter(messageListAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Lets the refresh spinner scale in and sets its start and end positions to 0 and 100
        // pixels from the top.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page before the request sends the reply down the page-1 branch, so
                // the list is replaced rather than appended to.
                mPage = 1;
                getMessageListRequest(); // 加载最新数据
            }
        });
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Leaves mPage unchanged, so this asks for the page after the last one received.
                getMessageListRequest();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    private void getMessageListRequest() {
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("fenlei", String.valueOf(messageType + 1));
        basePost.putParam("page", mPage);
        // Page size 10; the same 10 is the threshold in the success callback that decides whether
        // load-more stays on.
        basePost.putParam("pagesize", 10);
        HttpClient.getInstance(this).doRequestPost("/other/message", basePost, MessageListReturn.class, new HttpClient.OnRequestListener<MessageListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Only a failed first page shows the empty panel and stops the spinner. A failed
                // later page only shows the toast and keeps the rows already loaded.
                if (mPage == 1) {
                    lrNoContent.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }
                Utils.showOwerToast(MessageListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(MessageListReturn entity) {
                // The check compares against listRequests, so a stale reply returns here without
                // touching mPage, the list or load-more.
                if (sent != listRequests) {
                    return;
                }
                // A short page means no more data. For example, 7 items turns load-more off and
                // exactly 10 keeps it on, so a total that is a multiple of 10 ends with one more
                // request that comes back empty.
                recyclerview.setLoadMoreEnable(entity.getList().size() >= 10);
                List<MessageItem> messages = entity.getList();
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    setListData(messages);
                    if (messages == null || messages.size() == 0) {
                        lrNoContent.setVisibility(View.VISIBLE);
                    } else {
                        lrNoContent.setVisibility(View.GONE);
                    }
                } else {
                    // Appends to the list the current adapter was built with; notifyData below
                    // then shows the added rows.
                    MessageListActivity.this.messageList.addAll(messages);
                }
                recyclerview.notifyData();
                // Advancing only here, after a used reply, makes the next load-more ask for the
                // page after the one just shown.
                mPage++;
            }
        });
    }


}
