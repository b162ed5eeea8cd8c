/*
 * Shows a paged list of style-test articles from "/article/style_list", ten per page, and opens
 * each tapped item in StyleTestWebViewActivity. Pull-to-refresh resets mPage to 1 and requests
 * again, while load-more requests whatever page mPage holds. Each reply is checked against the
 * listRequests counter, so only the newest request's reply is applied. A page-one reply rebuilds
 * the adapter through setListData, later pages are appended to articleList, and mPage advances
 * only after a reply that carries data.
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
import com.dravelor.xiaqihui.model.ArticleData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.StyleTestListReturn;
import com.dravelor.xiaqihui.ui.adapter.StyleTestAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StyleTestListActivity extends BaseTitleFragmentActivity {

    /**
     * The list shown on screen: it is replaced by each page-one reply and grown by later pages,
     * and it stays null until the first page-one reply with data arrives.
     */
    private List<ArticleData> articleList;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private StyleTestAdapter styleTestAdapter;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.rl_refresh_recyclerview)
    RelativeLayout rl;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    /**
     * The next page to request, 1-based; refresh sets it back to 1 and each applied reply with
     * data adds one.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        rl.setBackgroundColor(getResources().getColor(R.color.white));
        setTitle(getIntent().getStringExtra("title"));
        initRefreshLayout();
        // Runs after initRefreshLayout, so the reply finds the refresh spinner, the load-more
        // listener and the layout manager already set up.
        getStyleTestListReq();
    }

    /**
     * Builds a new adapter on every page-one reply; card width is the screen width less two
     * size_14 margins, and height is 62% of that width.
     */
    private void setListData(final List<ArticleData> listData) {
        articleList = listData;
        int width = DisplayUtil.getWindowDisplayMetrics(this).widthPixels
                - getResources().getDimensionPixelSize(R.dimen.size_14)*2;
        // Example: a width of 996 px gives 996 * 0.62 = 617.52, which the int cast truncates to
        // 617.
        int height = (int) (width * 0.62f);
        styleTestAdapter = new StyleTestAdapter(this, articleList, width, height);
        recyclerview.setAdapter(styleTestAdapter);
        // The handler reads from listData, which is the same list object as articleList. Items
        // appended by later pages are therefore reachable by position.
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(StyleTestListActivity.this, StyleTestWebViewActivity.class);
                // The position indexes listData directly, so it must match the adapter's item
                // order.
                intent.putExtra("link_url", listData.get(position).getUrl());
                intent.putExtra("title", listData.get(position).getTitle());
                intent.putExtra("intro", listData.get(position).getIntro());
                intent.putExtra("has_share", 1);
                StyleTestListActivity.this.startActivity(intent);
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
                // The page is reset before the request so the reply takes the page-one branch and
                // replaces the list.
                mPage = 1;
                getStyleTestListReq();
            }
        });

        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // No reset here: mPage already points past the last page applied, so this fetches
                // the following page.
                getStyleTestListReq();
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                getResources().getDimensionPixelSize(R.dimen.size_14), true));

    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    //风格测试列表
    private void getStyleTestListReq() {
        // The counter is raised before sending, and the reply compares its captured value with the
        // field; a newer request makes older replies mismatch.
        final int sent = ++listRequests;
        final BasePost basePost = new BasePost();
        basePost.putParam("page", mPage);
        basePost.putParam("pagesize", 10);


        HttpClient.getInstance(this).doRequestPost("/article/style_list",basePost,StyleTestListReturn.class,
                new HttpClient.OnRequestListener<StyleTestListReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // Failure changes neither mPage nor the list, so the next load-more asks
                        // for the same page again.
                        if (mPage == 1)
                            refreshLayout.setRefreshing(false);
                        Utils.showOwerToast(StyleTestListActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(StyleTestListReturn entity) {
                        // A superseded reply is dropped before it can change the page, the list or
                        // the spinner.
                        if (sent != listRequests) {
                            return;
                        }
                        if (entity.getData() != null) {
                            // A nonzero "more" flag keeps load-more on, and zero turns it off for
                            // the rest of this list.
                            recyclerview.setLoadMoreEnable(entity.getData().getMore() != 0);
                            List<ArticleData> articles = entity.getData().
                                    getStyleList();
                            // A reply without a list counts as an empty page.
                            if (articles == null) {
                                articles = new ArrayList<>();
                            }
                            if (mPage == 1) {
                                refreshLayout.setRefreshing(false);
                                // Page one swaps in a fresh adapter, dropping everything appended
                                // earlier.
                                setListData(articles);
                                if (articles == null || articles.size() == 0) {
                                    lrNoContent.setVisibility(View.VISIBLE);
                                } else {
                                    lrNoContent.setVisibility(View.GONE);
                                }
                            } else {
                                // Appends to the list that setListData gave the adapter and the
                                // click handler, so the new rows can be tapped by position.
                                articleList.addAll(articles);
                            }
                            recyclerview.notifyData();
                            // Example: after page 1 is applied mPage becomes 2, and the next
                            // load-more sends page=2.
                            mPage++;
                        } else if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                            lrNoContent.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
