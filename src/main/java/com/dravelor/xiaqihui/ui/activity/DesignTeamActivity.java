/*
 * Shows a paged list of designers fetched from the server, with pull-to-refresh and load-more.
 * onCreate binds the views, wires the search icon and the list's listeners, then requests the
 * first page. getServiceListReq posts the current page number. When mPage is 1 the reply replaces
 * the list through setListData; otherwise it is appended to listData, and then mPage advances. A
 * pull resets mPage to 1 before requesting, load-more asks for whatever page mPage points at, and
 * a request counter drops any success reply that is not the latest.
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
import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.DesignTeamListReturn;
import com.dravelor.xiaqihui.ui.adapter.DesignTeamAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DesignTeamActivity extends BaseTitleFragmentActivity {
    /**
     * Next page to ask for, starting at 1. It moves up only after a successful reply with data, so
     * a value of 1 also means the next reply replaces the list.
     */
    private int mPage = 1;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    /**
     * The same list object the adapter was built with, so addAll on later pages changes what the
     * adapter shows before notifyData runs.
     */
    private List<DesignTeamItem> listData;
    private DesignTeamAdapter designTeamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        setRighterIcon(R.drawable.search_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesignTeamActivity.this, SearchHistoryActivity.class);
                intent.putExtra("search_type", 1);
                startActivity(intent);
            }
        });
        setTitle(getIntent().getStringExtra("title"));
        initRefreshLayout();
        getServiceListReq();
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Going back to the first page makes the reply replace the list instead of
                // appending to it.
                mPage = 1;
                getServiceListReq();
            }
        });
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // No page reset here: the request uses mPage as the last successful reply left it.
                // For example, after pages 1 and 2 have arrived, mPage is 3.
                getServiceListReq();
            }
        });

        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                getResources().getDimensionPixelSize(R.dimen.size_10), false));
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    private void getServiceListReq() {
        // Example: a load-more goes out as request 2, then a pull sends request 3. When reply 2
        // arrives, sent is 2 but listRequests is 3, so that reply is ignored.
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        basePost.putParam("page", mPage);
        basePost.putParam("pagesize", 10);
        HttpClient.getInstance(this).doRequestPost("/designer/designer_list",
                basePost, DesignTeamListReturn.class,
                new HttpClient.OnRequestListener<DesignTeamListReturn>() {

                    @Override
                    public void onRequestFail(String msg) {
                        // Only a first-page request shows the refresh spinner, so only that case
                        // needs it stopped. A failed later page just shows the message and leaves
                        // mPage as it was, so the next load-more retries the same page.
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                        }
                        Utils.showOwerToast(DesignTeamActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(DesignTeamListReturn entity) {
                        if (sent != listRequests) {
                            return;
                        }
                        // With no data block only a first-page spinner stops; mPage stays put, so
                        // the next request asks for the same page again.
                        if (entity.getData() != null) {
                            // A more value of 0 turns load-more off; any other value leaves it on.
                            recyclerview.setLoadMoreEnable(
                                    entity.getData().getMore() != 0);
                            List<DesignTeamItem> designers = entity.getData().
                                    getDesignerList();
                            // A reply without a list counts as an empty page.
                            if (designers == null) {
                                designers = new ArrayList<>();
                            }
                            // First page: replace the list and its adapter, and show the
                            // no-content view when the page has no items.
                            if (mPage == 1) {
                                refreshLayout.setRefreshing(false);
                                setListData(designers);
                                if (designers == null || designers.size() ==
                                        0) {
                                    lrNoContent.setVisibility(View.VISIBLE);
                                } else {
                                    lrNoContent.setVisibility(View.GONE);
                                }
                            } else {
                                // Later pages are appended to the list the adapter already holds.
                                listData.addAll(designers);
                            }
                            recyclerview.notifyData();
                            // The page advances whenever a data block arrived, so a reply whose
                            // list is empty still moves on to the next page.
                            mPage++;
                        } else if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Builds a new adapter over the given list and hides the list view when the list is empty. The
     * click handler looks up the item by position in this same list object, which later pages
     * extend through listData.addAll, so positions keep matching what the adapter shows.
     */
    private void setListData(List<DesignTeamItem> listData) {
        this.listData = listData;
        if (listData == null || listData.size() == 0) {
            recyclerview.setVisibility(View.GONE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
        }
        designTeamAdapter = new DesignTeamAdapter(this, listData);
        recyclerview.setAdapter(designTeamAdapter);
        // A click opens the designer page, passing that designer's id as the "id" extra.
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(DesignTeamActivity.this,
                        DesignerPageActivity.class);
                intent.putExtra("id", listData.get(position).getId());
                startActivity(intent);
            }
        });
    }
}
