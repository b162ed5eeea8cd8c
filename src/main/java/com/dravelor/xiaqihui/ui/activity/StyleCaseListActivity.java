/*
 * Lists design cases page by page in a RecyclerView, with three filter tabs for city, layout and
 * area above it. onCreate requests the filter options and the first page at the same time.
 * Choosing an option stores cityId, layoutId or space, resets mPage to 1 and requests again.
 * Pull-to-refresh restarts at page 1, and reaching the end of the list asks for the next page with
 * the same filters. Page 1 replaces the adapter, while later pages are appended to listData.
 * Tapping a case opens either the in-app gallery or, when the case has a URL, a web page.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.FilterItemData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.FilterDataListReturn;
import com.dravelor.xiaqihui.okhttp.model.TechnicianListReturn;
import com.dravelor.xiaqihui.ui.adapter.FiltrateAdapter;
import com.dravelor.xiaqihui.ui.adapter.ProductsAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StyleCaseListActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.rl_handle_order_1)
    LinearLayout rlHandleOrder1;
    @BindView(R.id.rl_handle_order_2)
    LinearLayout rlHandleOrder2;
    @BindView(R.id.rl_handle_order_3)
    LinearLayout rlHandleOrder3;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.tv_filtrate_1)
    TextView tvFiltrate1;
    @BindView(R.id.tv_filtrate_2)
    TextView tvFiltrate3;
    @BindView(R.id.tv_filtrate_4)
    TextView tvFiltrate2;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.listview_tab)
    ListView listviewTab;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.view_mask)
    View viewMask;

    /**
     * A new adapter is built for every first page, so it always wraps the list that later pages
     * are appended to.
     */
    private ProductsAdapter caseListAdapter;

    /**
     * Later pages are added to this list in place, and notifyData then redraws it.
     */
    private List<CaseData> listData;

    /**
     * Option lists for tabs 0, 1 and 2 in that order; the selection flag is stored on each item.
     */
    private List<FilterItemData> cityFilters, layoutFilters, areaFilters;

    /**
     * The page the next list request asks for. It starts at 1 and advances only after a successful
     * reply has been applied.
     */
    private int mPage = 1;

    // 0 1 2 代表选中的tab，-1 表示未选中
    private int currentPostion = -1;

    private FiltrateAdapter filtrateAdapter;

    private static final int ANIMATION_DURATION = 200;

    /**
     * Moves the option list from one full height above its place down into position over
     * ANIMATION_DURATION milliseconds, without horizontal movement.
     */
    private TranslateAnimation showAnimation;

    /**
     * Filters sent with every list request. Clearing an option sets cityId or layoutId to 0 and
     * space to an empty string; space is null until an area option is first chosen.
     */
    private int cityId;
    private int layoutId;
    private String space;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_design_case_list);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));

        // Both set-up methods configure the views and listeners that the replies and user taps
        // will use, so they run before any request is sent.
        initRefreshLayout();

        initFilterView();

        // The two requests run independently, and the first list page does not wait for the filter
        // options.
        getFilterDataListReq();

        getTechnicianListReq();

        tvEmpty.setText("     暂无相关装修案例哦~");

    }

    /**
     * Called only for page 1. Item width is the screen width minus twice size_14, and height is 62
     * percent of that width. For example, a 1080 px screen with size_14 at 42 px gives 996 by 617.
     */
    private void setListData(List<CaseData> listData) {
        this.listData = listData;

        int width = DisplayUtil.getWindowDisplayMetrics(this).widthPixels - getResources().getDimensionPixelSize(R.dimen.size_14) * 2;
        int height = (int) (width * 0.62f);
        caseListAdapter = new ProductsAdapter(this, listData, width, height);

        recyclerview.setAdapter(caseListAdapter);
    }

    /**
     * Filter options are fetched once. cityFilters, layoutFilters and areaFilters stay null until
     * this succeeds, and setCurrentTab passes them to the adapter as they are.
     */
    private void getFilterDataListReq() {

        BasePost params = new BasePost();

        HttpClient.getInstance(this).doRequestPost("/cases/casetab", params, FilterDataListReturn.class,
                new HttpClient.OnRequestListener<FilterDataListReturn>() {
                    @Override
                    public void onRequestFail(String errMsg) {
                        Utils.showOwerToast(StyleCaseListActivity.this, errMsg);
                    }

                    @Override
                    public void onRequestSuccess(FilterDataListReturn rt) {
                        if (rt.getData() != null) {
                            cityFilters = rt.getData().getCityList();
                            layoutFilters = rt.getData().getHxList();
                            areaFilters = rt.getData().getAreaList();
                        }
                    }
                });

    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    private void getTechnicianListReq() {
        // The number taken here is compared with the counter when the reply arrives. For example,
        // a load-more sent as 3 followed by a refresh sent as 4 means the reply to 3 is ignored.
        final int sent = ++listRequests;

        BasePost params = new BasePost();

        params.putParam("city_id", cityId);
        params.putParam("layout_id", layoutId);
        params.putParam("space", space) ;
        // Filters and the page number are read when the request is sent, so later changes do not
        // affect it; each page asks for 10 items.
        params.putParam("page", mPage);
        params.putParam("pagesize", 10);

        HttpClient.getInstance(this).doRequestPost("/cases/caselist", params, TechnicianListReturn.class,
                new HttpClient.OnRequestListener<TechnicianListReturn>() {
                    @Override
                    public void onRequestFail(String errMsg) {
                        // Stops the pull-to-refresh spinner for a first-page request, then shows
                        // the error text.
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                        }
                        Utils.showOwerToast(StyleCaseListActivity.this, errMsg);
                    }

                    @Override
                    public void onRequestSuccess(TechnicianListReturn rt) {
                        if (sent != listRequests) {
                            return;
                        }
                        // A more flag of 0 turns load-more off; any other value keeps it on.
                        recyclerview.setLoadMoreEnable(rt.getData().getMore() != 0);
                        List<CaseData> list = rt.getData().getCaseList();
                        // A reply without a list counts as an empty page.
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // Page 1 means a refresh or a new filter, so the list is replaced and the
                        // empty notice is shown for an empty page; any later page is appended to
                        // the current list.
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                            setListData(list);
                            if (list == null || list.size() == 0) {
                                lrNoContent.setVisibility(View.VISIBLE);
                            } else {
                                lrNoContent.setVisibility(View.GONE);
                            }
                        } else {
                            listData.addAll(list);
                        }
                        recyclerview.notifyData();
                        // For example, once page 1 has been applied mPage becomes 2, which the
                        // next load-more request sends.
                        mPage++;
                    }
                });

    }

    private void initFilterView() {
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        showAnimation.setDuration(ANIMATION_DURATION);
        showAnimation.setInterpolator(new LinearInterpolator());

        filtrateAdapter = new FiltrateAdapter(this);
        listviewTab.setAdapter(filtrateAdapter);
        // The tapped position indexes the option list of the open tab, given by currentPostion;
        // resetTabState leaves that value untouched so it can still be read here.
        listviewTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                resetTabState();

                if (currentPostion == 0) {
                    // The old flag is read before all flags are cleared, so tapping the selected
                    // option deselects it and tapping another option moves the single selection.
                    // For example, with city 2 selected, tapping 2 leaves none selected and sets
                    // cityId to 0.
                    boolean selected = cityFilters.get(position).isSelected();
                    clearSelectedData(cityFilters);
                    cityFilters.get(position).setSelected(!selected);
                    tvFiltrate1.setText(cityFilters.get(position).isSelected()? cityFilters.get(position).getName() : "城市");
                    cityId = cityFilters.get(position).isSelected() ? cityFilters.get(position).getId() : 0;
                } else if (currentPostion == 1) {
                    boolean selected = layoutFilters.get(position).isSelected();
                    clearSelectedData(layoutFilters);
                    layoutFilters.get(position).setSelected(!selected);
                    tvFiltrate2.setText(layoutFilters.get(position).isSelected()? layoutFilters.get(position).getName() : "户型");
                    layoutId = layoutFilters.get(position).isSelected() ? layoutFilters.get(position).getId() : 0;
                } else {
                    boolean selected = areaFilters.get(position).isSelected();
                    clearSelectedData(areaFilters);
                    areaFilters.get(position).setSelected(!selected);
                    tvFiltrate3.setText(areaFilters.get(position).isSelected()? areaFilters.get(position).getName() : "面积");
                    // The area filter sends the item's ext text as space instead of an id.
                    space = areaFilters.get(position).isSelected() ? areaFilters.get(position).getExt() : "";
                }

                // Closes the tab and restarts at page 1 with the new filter; the request counter
                // discards any older reply still pending.
                currentPostion = -1;
                mPage = 1;
                getTechnicianListReq();



            }
        });
    }

    /**
     * Clearing every item first lets the caller leave at most one option selected.
     */
    private void clearSelectedData(List<FilterItemData> datas) {
        for (FilterItemData data : datas) {
            data.setSelected(false);
        }
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner appears scaled, starting at offset 0 and ending 100 px down.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the current filters and starts again from page 1.
                mPage = 1;
                getTechnicianListReq();
            }
        });

        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Uses mPage as left by the last successful reply.
                getTechnicianListReq();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Gives a single column with size_14 spacing, including the outer edges.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.size_14), true));

        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // A case without a URL opens the native gallery with case_id and title. A case
                // with a URL opens a web view that also receives intro and has_share set to 1.
                if (TextUtils.isEmpty(listData.get(position).getUrl())) {
                    Intent intent = new Intent(StyleCaseListActivity.this, StyleCaseDetailActivity.class);
                    intent.putExtra("case_id", listData.get(position).getId());
                    intent.putExtra("title", listData.get(position).getTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StyleCaseListActivity.this, StyleTestWebViewActivity.class);
                    intent.putExtra("link_url", listData.get(position).getUrl());
                    intent.putExtra("title", listData.get(position).getTitle());
                    intent.putExtra("intro", listData.get(position).getIntro());
                    intent.putExtra("has_share", 1);
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * A tap on the mask behind the open option list closes it without changing any filter.
     */
    @OnClick({R.id.rl_handle_order_1, R.id.rl_handle_order_2, R.id.rl_handle_order_3, R.id.view_mask})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_handle_order_1:
                setCurrentTab(0);
                break;
            case R.id.rl_handle_order_2:
                setCurrentTab(1);
                break;
            case R.id.rl_handle_order_3:
                setCurrentTab(2);
                break;
            case R.id.view_mask:
                resetTabState();
                currentPostion = -1;
                break;
        }
    }


    /**
     * Hides the option list and the mask and unselects all three tab headers; updating
     * currentPostion is left to the caller.
     */
    private void resetTabState() {
        listviewTab.setVisibility(View.GONE);
        rlHandleOrder1.setSelected(false);
        rlHandleOrder2.setSelected(false);
        rlHandleOrder3.setSelected(false);
        viewMask.setVisibility(View.GONE);
    }

    /**
     * Tapping the open tab closes it, and tapping any other tab opens its options. For example,
     * with tab 1 open, tapping 1 hides the list and sets currentPostion to -1, while tapping 2
     * shows the area options and sets currentPostion to 2.
     */
    private void setCurrentTab(int index) {
        resetTabState();
        if (index == currentPostion) {
            currentPostion = -1;
        } else {
            viewMask.setVisibility(View.VISIBLE);
            listviewTab.setVisibility(View.VISIBLE);
            listviewTab.startAnimation(showAnimation);
            switch (index) {
                case 0:
                    rlHandleOrder1.setSelected(true);
                    rlHandleOrder2.setSelected(false);
                    rlHandleOrder3.setSelected(false);
                    filtrateAdapter.setDataList(cityFilters);
                    break;
                case 1:
                    rlHandleOrder1.setSelected(false);
                    rlHandleOrder2.setSelected(true);
                    rlHandleOrder3.setSelected(false);

                    rlHandleOrder1.setSelected(false);
                    rlHandleOrder2.setSelected(true);
                    rlHandleOrder3.setSelected(false);
                    filtrateAdapter.setDataList(layoutFilters);
                    break;
                case 2:
                    rlHandleOrder1.setSelected(false);
                    rlHandleOrder2.setSelected(false);
                    rlHandleOrder3.setSelected(true);
                    filtrateAdapter.setDataList(areaFilters);
                    break;
            }

            currentPostion = index;
        }
    }
}
