/*
 * Shows the user's orders in a paged list that a swipe refresh restarts and scrolling to the end
 * extends. The status filter comes from the "position" argument. Both the refresh listener and the
 * load-more listener lead to getOrderListRequest, which posts the page, a page size of 10, the
 * optional status and the user's id and token. On page one it replaces the adapter; on later pages
 * it appends to the shared orderList. Order actions chosen in the adapter come back through
 * handleOrderListener, post an operation, then reload from page one.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.OrderProduct;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.MyOrderListReturn;
import com.dravelor.xiaqihui.okhttp.model.OrderIdReturn;
import com.dravelor.xiaqihui.ui.adapter.OrderListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment {
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    Unbinder unbinder;

    /**
     * The adapter calls this with the row's position in orderList and the value to post as
     * "status" for that order.
     */
    public interface HandleOrderListener {
        void handleOrder(int position, int handleStatus);
    }

    /**
     * This is the same list object the adapter holds. It is null until the first page-one reply
     * arrives.
     */
    private List<OrderProduct> orderList;
    private OrderListAdapter infoAdapter;
    /**
     * This is the next page to request. It starts at 1, is reset to 1 by refreshInfoFragment and
     * grows only after a successful reply.
     */
    private int mPage = 1;
    /**
     * With the value 8 no "status" parameter is sent. onActivityCreated overwrites this with the
     * fragment argument.
     */
    private int orderStatus=8;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_refresh_recyclerview, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvEmpty.setText("   暂无相关订单");
        initRefreshLayout();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This needs arguments set through newInstance; with no arguments getArguments() returns
        // null and this line throws.
        orderStatus = getArguments().getInt("position");
    }
    /**
     * The position stored here is read back in onActivityCreated as orderStatus.
     */
    public static OrderListFragment newInstance(int position) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only for page one. The adapter keeps this same list object, so later pages appended to
     * orderList show up after notifyData.
     */
    private void setListData(List<OrderProduct> listData) {
        orderList = listData;
        infoAdapter = new OrderListAdapter(getActivity(), orderList);
        infoAdapter.setOrderListener(handleOrderListener);
        recyclerview.setAdapter(infoAdapter);

    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshInfoFragment();
            }
        });
        // Load more starts enabled; each successful reply then turns it on or off from
        // entity.getMore().
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getOrderListRequest();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                getResources().getDimensionPixelSize(R.dimen.size_8), false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void refreshInfoFragment() {
        mPage=1;
        getOrderListRequest();
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    /**
     * 我的订单
     */
    private void getOrderListRequest() {
        // The counter goes up before the request is sent, so any later call makes this reply
        // stale.
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        // Only 8 drops the filter; every other value, 0 included, is sent as "status".
        if(orderStatus!=8) {
            basePost.putParam("status", orderStatus);
        }
        basePost.putParam("page", mPage);
        basePost.putParam("pagesize",10);
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(getActivity()).doRequestPost("/order/order_list", basePost, MyOrderListReturn.class, new HttpClient.OnRequestListener<MyOrderListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                if (!isAdded()) {
                    return;
                }
                // On page one the spinner stops and the empty view shows. notifyData runs on every
                // page.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    lrNoContent.setVisibility(View.VISIBLE);
                }
                recyclerview.notifyData();
                Utils.showOwerToast(getActivity(), msg);

            }

            @Override
            public void onRequestSuccess(MyOrderListReturn entity) {
                // Example: a load-more for page 3 goes out as request 4, then a refresh goes out
                // as request 5. When reply 4 arrives, sent is 4 and listRequests is 5, so it is
                // dropped.
                if (sent != listRequests) {
                    return;
                }
                // Once the fragment is detached, its views and getActivity() can no longer be
                // used.
                if (!isAdded()) {
                    return;
                }
                // Only a value of exactly 1 keeps load-more on.
                recyclerview.setLoadMoreEnable(entity.getMore() == 1);
                List<OrderProduct> orders = entity.getOrderList();
                // A reply without a list counts as an empty page.
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                // Page one builds a new adapter and toggles the empty view. Later pages add to
                // orderList, which that adapter already holds.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    setListData(orders);
                    if (orders == null || orders.size() == 0) {
                        lrNoContent.setVisibility(View.VISIBLE);
                    } else {
                        lrNoContent.setVisibility(View.GONE);
                    }
                } else {
                    orderList.addAll(orders);
                }
                recyclerview.notifyData();
                // After page one succeeds, mPage is 2, so the next load-more asks for page 2. A
                // failed request leaves mPage unchanged, so a retry asks for the same page.
                mPage++;
            }
        });
    }

    /**
     * position indexes orderList as the adapter reported it. On success,
     * refreshInfoFragment discards it and reloads page one.
     */
    private void handleOrderRequest(int position, int handleStatus) {
        BasePost basePost = new BasePost();
        basePost.putParam("status", handleStatus);
        // The position must still be valid for the current orderList, or get throws.
        basePost.putParam("order_id", orderList.get(position).getId());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(getActivity()).doRequestPost("/order/order_operation", basePost, OrderIdReturn.class, new HttpClient.OnRequestListener<OrderIdReturn>() {
            @Override
            public void onRequestFail(String msg) {

                Utils.showOwerToast(getActivity(), msg);

            }

            @Override
            public void onRequestSuccess(OrderIdReturn entity) {

                Utils.showOwerToast(getActivity(), "操作成功");
                refreshInfoFragment();

            }
        });
    }

    /**
     * setListData passes this listener to each new adapter it builds.
     */
    private HandleOrderListener handleOrderListener = new HandleOrderListener() {
        @Override
        public void handleOrder(int position, int handleStatus) {
            handleOrderRequest(position, handleStatus);
        }
    };
}
