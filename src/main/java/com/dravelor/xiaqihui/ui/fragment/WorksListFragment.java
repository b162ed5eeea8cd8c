/*
 * Shows one designer's cases as a paged vertical list, ten per request to the designer case
 * endpoint. refreshInfoFragment and the list's load-more callback both go through
 * getInfoListRequest, which posts the current mPage. On a reply, page 1 builds a new adapter
 * through setListData, while later pages are appended to the same caseList and the list is
 * notified. Each reply also hands the designer to a DesignerPageActivity host, stores the total
 * that getTitle shows, and toggles load-more and the empty-state view.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.DesignerInfoReturn;
import com.dravelor.xiaqihui.ui.activity.DesignerPageActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseDetailActivity;
import com.dravelor.xiaqihui.ui.adapter.ProductsAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WorksListFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RefreshRecyclerView discoveryRecyclerview;
    Unbinder unbinder;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    /**
     * Page sent by the next request: 1 after a refresh, then raised by one after each accepted
     * reply that carries a designer, so after a failure the next request asks for the same page.
     */
    private int mPage = 1;
    private List<CaseData> caseList;
    private ProductsAdapter infoAdapter;
    private int worksCount;
    private int designerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_stick_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        // The int given to newInstance, read here before onActivityCreated sends the first request
        // with it as the "id" parameter.
        designerId = getArguments().getInt("position");
        // Only the top padding changes, to 100dp converted to pixels; the other three sides keep
        // their layout values.
        lrNoContent.setPadding(lrNoContent.getPaddingLeft(), DisplayUtil.dip2px(getContext(), 100), lrNoContent.getPaddingRight(), lrNoContent.getPaddingBottom());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so designerId and the load-more listener are already set when
        // the first page is asked for.
        refreshInfoFragment();
    }

    public static WorksListFragment newInstance(int position) {
        WorksListFragment fragment = new WorksListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the adapter rather than updating it, so it is called only for page 1; listData
     * stays as caseList, and later pages are added into this same list.
     */
    private void setListData(final List<CaseData> listData) {
        caseList = listData;
        // Item width is the window width less twice size_14, and the height is 62% of that width;
        // e.g. a 1080px window with a 40px size_14 gives 1000 by 620.
        int width = DisplayUtil.getWindowDisplayMetrics(getActivity()).widthPixels - getResources().getDimensionPixelSize(R.dimen.size_14) * 2;
        int hight = (int) (width * 0.62f);
        infoAdapter = new ProductsAdapter(getActivity(), listData, width, hight);
        discoveryRecyclerview.setAdapter(infoAdapter);
        // The handler reads listData, which also holds the appended pages, so a tap at any
        // position opens that case's detail screen with its id and title.
        ItemClickSupport.addTo(discoveryRecyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(getActivity(), StyleCaseDetailActivity.class);
                intent.putExtra("case_id", listData.get(position).getId());
                intent.putExtra("title", listData.get(position).getTitle());
                startActivity(intent);
            }
        });
    }


    private void initRefreshLayout() {
        discoveryRecyclerview.setLoadMoreEnable(true);
        discoveryRecyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getInfoListRequest();
            }
        });
        discoveryRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        discoveryRecyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.size_14), true));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Starts over from page 1; the reply to the request sent here replaces the list.
     */
    public void refreshInfoFragment() {
        mPage = 1;
        getInfoListRequest();
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    private void getInfoListRequest() {
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        basePost.putParam("id", designerId);
        basePost.putParam("status", "1");
        // mPage is read when the request is built and only advanced in the reply handler, so a
        // load-more before the reply asks for the same page again.
        basePost.putParam("page", mPage);
        basePost.putParam("pagesize", 10);
        HttpClient.getInstance(getActivity()).doRequestPost("/designer/designer_case", basePost, DesignerInfoReturn.class, new HttpClient.OnRequestListener<DesignerInfoReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // The reply may arrive after the fragment is detached, when there is no activity
                // to show the toast on.
                if (WorksListFragment.this.isAdded()) {
                    Utils.showOwerToast(getActivity(), msg);
                }
            }

            @Override
            public void onRequestSuccess(DesignerInfoReturn entity) {
                // A stale reply is dropped before any state changes, so it neither touches the
                // list nor advances mPage.
                if (sent != listRequests) {
                    return;
                }
                if (WorksListFragment.this.isAdded() && entity.getData() != null) {
                    // A zero more flag turns load-more off; any other value keeps it on.
                    discoveryRecyclerview.setLoadMoreEnable(entity.getData().getMore() != 0);
                    DesignTeamItem designerItem = entity.getData().getDesigner();
                    // Total case count from the reply, read by getTitle.
                    worksCount = entity.getData().getCounts();
                    if (getActivity() instanceof DesignerPageActivity) {
                        DesignerPageActivity designerPageActivity = (DesignerPageActivity) getActivity();
                        // Called whenever the host is a DesignerPageActivity, even when the reply
                        // holds no designer, so the host can receive null.
                        designerPageActivity.doReBack(designerItem);
                    }
                    if (designerItem != null) {
                        // Page 1 replaces the list and sets the empty view; later pages only
                        // append and leave the empty view as page 1 set it.
                        if (mPage == 1) {
                            caseList = designerItem.getCase_list();
                            // A designer without a case list counts as an empty page.
                            if (caseList == null) {
                                caseList = new ArrayList<>();
                            }
                            setListData(caseList);
                            if (caseList == null || caseList.size() == 0) {
                                lrNoContent.setVisibility(View.VISIBLE);
                            } else {
                                lrNoContent.setVisibility(View.GONE);
                            }
                        } else {
                            List<CaseData> moreList = designerItem.getCase_list();
                            if (moreList != null) {
                                // A page without a case list adds nothing, yet mPage still
                                // advances below.
                                caseList.addAll(moreList);
                            }
                        }
                        // Runs for both branches; mPage then moves on, e.g. from 1 to 2 after the
                        // first page, so the next load-more asks for page 2.
                        discoveryRecyclerview.notifyData();
                        mPage++;
                    }
                }
            }
        });
    }


    @Override
    public String getTitle() {
        // Label with the total from the last accepted reply in parentheses, 0 until a reply
        // arrives.
        return "作品(" + worksCount + ")";
    }

    @Override
    protected boolean isDark() {
        return false;
    }

}
