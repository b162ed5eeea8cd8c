/*
 * Shows a paged article list for one category. newInstance stores cate_id and parent_id, and
 * onViewCreated sets up pull-to-refresh and load-more and reads those ids. getInfoListRequest
 * posts to the article list endpoint with the current page. Page 1 replaces the adapter with a
 * fresh one, later pages append to the same list, and mPage moves ahead only on success. A refresh
 * asked for before the view exists waits in refreshPending, and a counter drops successful replies
 * that a newer request has overtaken.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.ArticleData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.ArticleListReturn;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.ui.adapter.FitmentAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修知识列表
 */

public class FitmentListFragment extends BaseFragment {

    /**
     * 资讯列表适配器
     */
    private FitmentAdapter infoAdapter;
    /**
     * Set from each page-1 reply and handed to the adapter; later pages are appended to it.
     */
    private List<ArticleData> articleList; // 资讯数据集合

    @BindView(R.id.recyclerview)
    RefreshRecyclerView discoveryRecyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    /**
     * The page the next request asks for: reset to 1 on refresh and advanced after each successful
     * reply.
     */
    private int mPage = 1; // 当前页码
    /**
     * A refreshInfoFragment call made before the view exists is kept in refreshPending and runs
     * once the view exists; after the view is destroyed the bound views are unavailable.
     */
    private boolean isViewCreated;
    private boolean refreshPending;
    private int cateId;
    private int parentId;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_recyclerview, container, false);
        // Binds the annotated fields above; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No data is loaded here unless refreshInfoFragment was asked for before the view existed.
        initRefreshLayout();
        isViewCreated = true;
        // Arguments come from newInstance; a fragment built another way has none, and this line
        // throws. They are read before the pending refresh below, so that request sends the right
        // ids.
        cateId = getArguments().getInt("cate_id");
        parentId = getArguments().getInt("parent_id");
        if (refreshPending) {
            refreshPending = false;
            refreshInfoFragment();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static FitmentListFragment newInstance(int cateId, int parentId) {
        FitmentListFragment fragment = new FitmentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cate_id", cateId);
        bundle.putInt("parent_id", parentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置列表数据
     *
     * @param listData
     */
    private void setListData(List<ArticleData> listData) {
        // 初始化列表数据
        articleList = listData;

        int imageWidth = getResources().getDimensionPixelSize(R.dimen.size_100);
        // For example, with size_100 at 200 px, images are 200 × 150 px.
        int imageHeight = (int) (imageWidth * 0.75f); // 比例：3：4
        infoAdapter = new FitmentAdapter(getActivity(),
                articleList, imageWidth, imageHeight);
        // The adapter flag is on for every parent id other than 1.
        boolean isFlag = parentId != 1;
        infoAdapter.setFlag(isFlag);
        discoveryRecyclerview.setAdapter(infoAdapter);
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        int start = 0;
        int end = 100;
        // true lets the spinner scale in; it travels from 0 to 100 px below the top.
        refreshLayout.setProgressViewOffset(true, start, end);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("appdebug", "刷新处理") ;
                // Pull-to-refresh always restarts at page 1.
                refreshInfoFragment();
            }
        });

        discoveryRecyclerview.setLoadMoreEnable(true);
        discoveryRecyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Asks for mPage, which already holds the next page after a success.
                getInfoListRequest();
            }
        });

        discoveryRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置item之间的间隔
        discoveryRecyclerview.addItemDecoration(
                new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Later refresh calls are queued until the view is created again.
        isViewCreated = false;
    }


    public void refreshInfoFragment() {
        Log.e("appdebug", "isViewCreated=" + isViewCreated)  ;
        // Before the view exists the bound views and the ids are not ready, so the request is
        // deferred rather than sent.
        if (isViewCreated) {
            mPage = 1;
            getInfoListRequest();
        } else {
            refreshPending = true;
        }
    }

    /*****************
     * 网络访问
     *****************/

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    /**
     * 获取资讯列表
     */
    private void getInfoListRequest() {
        // Each request takes a new number that its callback keeps; the success handler ignores the
        // reply when a newer request has started since.
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        basePost.putParam("cate_id", cateId);
        basePost.putParam("parentid", parentId);
        basePost.putParam("page", mPage);
        // 10 articles per page.
        basePost.putParam("pagesize", 10);

        HttpClient.getInstance(getActivity()).doRequestPost("/article/article_list", basePost, ArticleListReturn.class,
                new HttpClient.OnRequestListener<ArticleListReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // and the views are no longer usable.
                        if (!FitmentListFragment.this.isAdded()) {
                            return;
                        }

                        // Only a failed first page stops the spinner and shows the empty view; a
                        // failed later page keeps the current list and mPage, so the next
                        // load-more asks for the same page again.
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                            lrNoContent.setVisibility(View.VISIBLE);
                        }

                        discoveryRecyclerview.notifyData();
                        Utils.showOwerToast(getActivity(), msg);
                    }

                    @Override
                    public void onRequestSuccess(ArticleListReturn entity) {
                        if (sent != listRequests) {
                            return;
                        }
                        if (!FitmentListFragment.this.isAdded()) {
                            return;
                        }

                        // A reply without data leaves the spinner and the page number as they are.
                        if (entity.getData() == null) {
                            return;
                        }

                        // A more value of 0 switches load-more off; any other value keeps it on.
                        discoveryRecyclerview.setLoadMoreEnable(entity.getData().getMore() != 0);
                        List<ArticleData> articles = entity.getData().getArticleList();
                        // A reply without a list counts as an empty page.
                        if (articles == null) {
                            articles = new ArrayList<>();
                        }
                        // mPage is above 1 only after a page-1 success has run setListData, so
                        // articleList is set in the else branch.
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                            setListData(articles);
                            if (articles == null || articles.size() == 0) {
                                lrNoContent.setVisibility(View.VISIBLE);
                            } else {
                                lrNoContent.setVisibility(View.GONE);
                            }
                        } else {
                            articleList.addAll(articles);
                        }

                        discoveryRecyclerview.notifyData();
                        // For example, a refresh loads page 1 and leaves mPage at 2, so the next
                        // load-more asks for page 2.
                        mPage++;
                    }
                });
    }


}
