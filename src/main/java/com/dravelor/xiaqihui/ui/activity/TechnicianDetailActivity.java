/*
 * Shows one industrial worker's details and a paged list of their comments, both keyed by the "id"
 * intent extra. Details from "/worker/details" become the adapter's header, and comments from
 * "/worker/comment_list" come ten per page. onCreate and pull-to-refresh send both requests, while
 * load-more fetches only the next comment page. Comment replies pass through the listRequests
 * counter, so only the newest one is applied; page one replaces the list, later pages append to
 * it, and mPage advances after each applied reply.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.TechnicianAppraise;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.TechnicianAppraiseListReturn;
import com.dravelor.xiaqihui.okhttp.model.WorkersDetailDataReturn;
import com.dravelor.xiaqihui.ui.adapter.TechnicianDetailAppraiseListAdapter;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

public class TechnicianDetailActivity extends BaseTitleFragmentActivity {

    /**
     * Set from the page-one reply and then grown in place by later pages.
     */
    private List<TechnicianAppraise> technicianAppraises;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private TechnicianDetailAppraiseListAdapter appraiseListAdapter;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    /**
     * Read from the "id" extra, defaulting to 0 when the extra is absent.
     */
    private int technicianId;
    /**
     * The next comment page to request; it starts at 1, refresh resets it, and each applied reply
     * adds one.
     */
    private int mPage = 1;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        setTitle("产业工人详情");
        initRefreshLayout();
        technicianId = getIntent().getIntExtra("id", 0);
        // The adapter is created and attached before either request, so both replies have a target
        // whichever comes back first.
        appraiseListAdapter = new TechnicianDetailAppraiseListAdapter(this, technicianId);
        recyclerview.setAdapter(appraiseListAdapter);
        getTechnicianDetailReq(technicianId);
        getTechnicianAppraiseListReq(technicianId);
    }

    //产业工人详情
    private void getTechnicianDetailReq(int id) {
        final BasePost basePost = new BasePost();
        basePost.putParam("id", technicianId);

        HttpClient.getInstance(this).doRequestPost("/worker/details", basePost,
                WorkersDetailDataReturn.class, new HttpClient.OnRequestListener<WorkersDetailDataReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(TechnicianDetailActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(WorkersDetailDataReturn entity) {
                        // The header is filled only when the reply has data; otherwise nothing
                        // changes.
                        if (entity.getData() != null)
                            appraiseListAdapter.setHeaderData(entity.getData().getWorkerDetails());
                    }
                });
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    //获取评论列表
    private void getTechnicianAppraiseListReq(int storeId) {
        // Raised before sending; a reply whose captured count no longer matches belongs to an
        // older request and is dropped.
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        basePost.putParam("id", storeId);
        basePost.putParam("page", mPage);
        basePost.putParam("pagesize", 10);


        HttpClient.getInstance(this).doRequestPost("/worker/comment_list", basePost,
                TechnicianAppraiseListReturn.class, new HttpClient.OnRequestListener<TechnicianAppraiseListReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // Only page one stops the spinner, and mPage is left as it was, so the
                        // next load-more repeats the failed page.
                        if (mPage == 1)
                            refreshLayout.setRefreshing(false);
                        Utils.showOwerToast(TechnicianDetailActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(TechnicianAppraiseListReturn entity) {
                        if (sent != listRequests) {
                            return;
                        }
                        // Load-more stays on only after a full page: 7 comments turn it off, while
                        // 10 keep it on even if the next page turns out empty.
                        recyclerview.setLoadMoreEnable(entity.getWorker_comment_list().size() >= 10);
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                            technicianAppraises = entity.getWorker_comment_list();
                            // Page one gives the adapter the new list together with the total
                            // count from the reply.
                            appraiseListAdapter.setStoreList(technicianAppraises, entity.getCounts());
                        } else {
                            // Later pages append to the list the adapter received on page one.
                            technicianAppraises.addAll(entity.getWorker_comment_list());
                        }
                        recyclerview.notifyData();
                        // Example: after page 1 is applied mPage is 2, so the next load-more sends
                        // page=2.
                        mPage++;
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
                // Refresh resets the page first and reloads both the header and the comments, so
                // both replies replace what is shown.
                mPage = 1;
                getTechnicianDetailReq(technicianId);
                getTechnicianAppraiseListReq(technicianId);
            }
        });

        // Load-more is never switched on here; only the replies' setLoadMoreEnable calls enable or
        // disable it.
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getTechnicianAppraiseListReq(technicianId);
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }
}
