/*
 * Shows the user's shopping cart as a paged list and sends each change to the server: selecting a
 * row, selecting all, changing a quantity, deleting and submitting are each a POST through
 * HttpClient, and rows, total and counts change only from the reply. getCarttListRequest loads
 * pages of ten; page 1 replaces the list and adapter, and later pages are appended.
 * Pull-to-refresh, select-all and delete reset the page to 1 and reload. The row adapter reports
 * taps through AdapterItemClickListener, whose position indexes listData. The title bar's forward
 * button switches between normal and edit mode; in edit mode the bottom button deletes instead of
 * submitting and the price total is hidden.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CartProduct;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.AddToCartReturn;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.OrderIdReturn;
import com.dravelor.xiaqihui.okhttp.model.ProductCartReturn;
import com.dravelor.xiaqihui.ui.adapter.ProductCartListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;

    @BindView(R.id.iv_choose_all)
    ImageView ivChooseAll;

    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;

    @BindView(R.id.tv_commit_product)
    TextView tvCommitProduct;

    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.ll_total_calculate)
    LinearLayout llTotalCalculate;

    /**
     * Replaced by a new adapter on every page-1 load in setListData, so it stays null until the
     * first list reply has been applied.
     */
    private ProductCartListAdapter cartListAdapter;

    /**
     * The rows on screen, in adapter position order; later pages are appended here with addAll and
     * the view is then told to refresh.
     */
    private List<CartProduct> listData;

    /**
     * Next page to ask /cart/index for. It starts at 1 and goes up by one after each applied
     * reply. Pull-to-refresh, select-all and delete put it back to 1 so the list is rebuilt from
     * its top.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_shopping_cart);
        ButterKnife.bind(this);
        setTitle("购物车");
        tvEmpty.setText("    暂无商品哦~");
        // initView must run before showForwardView because it creates toEditClickListener; run
        // later, the button would be given a null listener.
        initView();
        showForwardView("编辑", toEditClickListener);
        initRefreshLayout();
        getCarttListRequest();
    }

    /**
     * Each of these two listeners hands the forward button to the other, so every tap flips
     * between normal and edit mode.
     */
    private View.OnClickListener toEditClickListener;
    private View.OnClickListener toNormalClickListener;

    /**
     * 初始化View
     */
    private void initView() {
        toEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditState = true;
                showForwardView("完成", toNormalClickListener);
                tvCommitProduct.setText("删除");
                //隐藏价格显示
                llTotalCalculate.setVisibility(View.GONE);
                cartListAdapter.setEditState(true);
            }
        };
        toNormalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEditState is cleared first because updateCommitBtn leaves the label alone
                // while editing; clearing it lets the call put the submit label and count back
                // over the delete label.
                isEditState = false;
                showForwardView("编辑", toEditClickListener);
                updateCommitBtn();
                //显示价格显示
                llTotalCalculate.setVisibility(View.VISIBLE);
                cartListAdapter.setEditState(false);
            }
        };

    }

    /**
     * 为listView设置适配器
     */
    private void setListData(List<CartProduct> listData) {
        this.listData = listData;
        // A fresh adapter on each page-1 load; the last argument is 80 dp converted to pixels for
        // this screen's density.
        cartListAdapter = new ProductCartListAdapter(this, listData, DisplayUtil.dip2px(this,80));
        recyclerview.setAdapter(cartListAdapter);
        // A reload while editing, such as after a delete, keeps the rows in edit mode.
        cartListAdapter.setEditState(isEditState);
        initAdapterItemClickListener();
    }

    /**
     * 设置adapter的点击事件
     */
    private void initAdapterItemClickListener() {
        // Row taps only send requests; the row's own values are changed in the reply handlers, so
        // a failed request leaves the row as it was.
        AdapterItemClickListener itemClickListener = new AdapterItemClickListener() {
            @Override
            public void clickSelectIcon(int position, int selectValue) {
                selectProductRequest(position, selectValue);
            }

            @Override
            public void clickAddOrReduce(int position, int goodsNum) {
                addToCartRequest(position, goodsNum);
            }
        };
        cartListAdapter.setAdapterItemClickListener(itemClickListener);
    }

    /**
     * 设置下拉刷新属性
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting from page 1 makes the reply replace the list instead of appending to
                // it.
                mPage = 1;
                getCarttListRequest();
            }
        });
        //加载更多
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Load-more leaves mPage as it is, so it asks for the page after the last one
                // applied.
                getCarttListRequest();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    @OnClick({R.id.iv_choose_all, R.id.tv_commit_product})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_all:
                //全选不全选
                selectAllProductRequest();
                break;
            case R.id.tv_commit_product:
                // Both roles of this button, delete and submit, need at least one selected row.
                if (!getHasSelectedState()) {
                    Utils.showOwerToast(this, "请至少选择一件商品");
                    return;
                }
                // Each branch asks for confirmation first. Neither request names any items: delete
                // sends only the user id and token, and submit sends the same plus a status of 2.
                if (isEditState) {
                    if (listData == null || listData.size() == 0) {
                        return;
                    }
                    //删除商品
                    Utils.showChoiceDialog(this, "删除商品", "确定要删除选中的商品吗", "确定", "取消",
                            new Utils.DialogClickInterface() {
                                @Override
                                public void onClick() {
                                    //删除商品
                                    deleteProductsRequest();
                                }
                            }, null);
                } else {
                    Utils.showChoiceDialog(this, "提交订单", "确定要提交这笔订单吗", "确定", "取消",
                            new Utils.DialogClickInterface() {
                                @Override
                                public void onClick() {
                                    commitProductsRequest();
                                }
                            }, null);
                }
                break;
        }
    }

    /**
     * True while the forward button is in edit mode; read by updateCommitBtn, the bottom button
     * and setListData.
     */
    private boolean isEditState;

    /**
     * 获取所有商品是否被全选
     */
    private boolean getAllSelectedState() {
        // A single row with selected 0 makes this false; an empty list gives true, because the
        // loop finds nothing.
        boolean isAllSeleced = true;
        for (CartProduct c : listData) {
            if (c.getSelected() == 0) {
                isAllSeleced = false;
                break;
            }
        }
        return isAllSeleced;
    }

    /**
     * 获取是否存在被选中的产品
     */
    private boolean getHasSelectedState() {
        // An empty list, or none loaded yet, counts as having nothing selected.
        boolean hasSelected = false;
        if (listData == null) {
            return false;
        }
        for (CartProduct c : listData) {
            if (c.getSelected() == 1) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    /**
     * Sets the submit label from the server's order count. For example, order_num 3 shows 提交(3),
     * while 0 or any count of 1000 or more shows the bare label. In edit mode it does nothing, so
     * the delete label stays.
     */
    private void updateCommitBtn() {
        if (!isEditState) {
            if (order_num > 0 && order_num < 1000) {
                tvCommitProduct.setText("提交(" + order_num + ")");
            } else {
                tvCommitProduct.setText("提交");
            }
        }
    }

    /**
     * 商品选择请求
     */
    private void selectProductRequest(final int position, final int is_selected) {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        // The row is named by its cart id here, while addToCartRequest names it by goods id.
        basePost.putParam("cart_id", listData.get(position).getId());
        basePost.putParam("is_selected", is_selected);
        HttpClient.getInstance(this).doRequestPost("/cart/is_selected", basePost, AddToCartReturn.class, new HttpClient.OnRequestListener<AddToCartReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ShoppingCartActivity.this, msg);
            }

            // The reply carries the cart-wide total, order count and all-selected flag, so these
            // come from the server and are not counted here.
            @Override
            public void onRequestSuccess(AddToCartReturn entity) {
                //总价值
                tvTotalPrice.setText(entity.getTotal_price());
                order_num = entity.getOrder_num();
                updateCommitBtn();
                CartProduct cartProduct = listData.get(position);
                // Any value other than 1 is stored as 0, so the row keeps the two states that the
                // selection checks test for.
                cartProduct.setSelected(is_selected == 1 ? 1 : 0);
                recyclerview.notifyData();
                ivChooseAll.setSelected(entity.getIs_all_select() == 1);
            }
        });

    }

    /**
     * 商品添加
     */
    private void addToCartRequest(final int position, final int goodsNum) {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        // goods_num is the row's new quantity, not a change to it: on success the row's count is
        // set to this value outright.
        basePost.putParam("goods_num", goodsNum);
        basePost.putParam("goods_id", listData.get(position).getGoods_id());
        HttpClient.getInstance(this).doRequestPost("/cart/update", basePost, AddToCartReturn.class, new HttpClient.OnRequestListener<AddToCartReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ShoppingCartActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(AddToCartReturn entity) {
                //总价值
                tvTotalPrice.setText(entity.getTotal_price());
                // Only the total is refreshed here; order_num and the select-all icon keep their
                // values.
                CartProduct cartProduct = listData.get(position);
                cartProduct.setGoods_num(goodsNum);
                recyclerview.notifyData();

            }
        });
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    /**
     * 获取购物车的商品列表
     */
    private void getCarttListRequest() {
        // Each call takes a new number, and a success reply whose number is no longer the latest
        // is dropped. For example, a load-more sent as 4 followed by a refresh sent as 5: the
        // reply to 4 is ignored even if it arrives last.
        final int sent = ++listRequests;
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("page", mPage);
        // Ten rows per page.
        basePost.putParam("pagesize", 10);
        HttpClient.getInstance(this).doRequestPost("/cart/index", basePost, ProductCartReturn.class, new HttpClient.OnRequestListener<ProductCartReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // The pull-to-refresh spinner is stopped only for page-1 loads.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                }
                Utils.showOwerToast(ShoppingCartActivity.this, msg);

            }

            @Override
            public void onRequestSuccess(ProductCartReturn entity) {
                if (sent != listRequests) {
                    return;
                }
                tvTotalPrice.setText(entity.getTotal_price());
                order_num = entity.getOrder_num();
                updateCommitBtn();
                ivChooseAll.setSelected(entity.getIs_all_select() == 1);
                // Further load-more stays enabled only while the server reports more pages,
                // meaning any non-zero value.
                recyclerview.setLoadMoreEnable(entity.getMore() != 0);
                List<CartProduct> cartList = entity.getCart_list();
                // A reply without a list counts as an empty page.
                if (cartList == null) {
                    cartList = new ArrayList<>();
                }
                // Page 1 replaces the list and adapter and toggles the empty view; any later page
                // is appended to listData.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    setListData(cartList);
                    if (cartList == null || cartList.size() == 0) {
                        lrNoContent.setVisibility(View.VISIBLE);
                    } else {
                        lrNoContent.setVisibility(View.GONE);
                    }
                } else {
                    listData.addAll(cartList);
                }
                recyclerview.notifyData();
                // The page advances only after a reply is applied, so a failed page is asked for
                // again on the next load-more. For example, after the first reply mPage is 2.
                mPage++;
            }
        });
    }

    /**
     * Item count from the latest server reply, shown in the submit label by updateCommitBtn.
     */
    private int order_num;

    /**
     * 全选或者取消全选
     */
    private void selectAllProductRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        // The request carries no selected or unselected value; the reply's is_all_select flag
        // tells which way it went.
        HttpClient.getInstance(this).doRequestPost("/cart/all_selected", basePost, AddToCartReturn.class, new HttpClient.OnRequestListener<AddToCartReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ShoppingCartActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(AddToCartReturn entity) {
                //总价值
                tvTotalPrice.setText(entity.getTotal_price());
                //购物车数量
                order_num = entity.getOrder_num();
                updateCommitBtn();
                ivChooseAll.setSelected(entity.getIs_all_select() == 1);
                // Row flags are not changed locally here, so page 1 is reloaded to show the new
                // selection.
                mPage = 1;
                //刷新列表
                getCarttListRequest();
            }
        });
    }


    /**
     * 删除选中的商品
     */
    private void deleteProductsRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(this).doRequestPost("/cart/delet", basePost, AddToCartReturn.class, new HttpClient.OnRequestListener<AddToCartReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ShoppingCartActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(AddToCartReturn entity) {
                // Deleted rows disappear because the list is reloaded from page 1, not because
                // they are removed from listData.
                mPage = 1;
                order_num = entity.getOrder_num();
                updateCommitBtn();
                getCarttListRequest();
                ivChooseAll.setSelected(entity.getIs_all_select() == 1);
            }
        });

    }

    /**
     * 提交订单 获取order_id
     */
    private void commitProductsRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("status", 2);
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(this).doRequestPost("/order/tijiao", basePost, OrderIdReturn.class, new HttpClient.OnRequestListener<OrderIdReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ShoppingCartActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(OrderIdReturn entity) {
                Intent intent = new Intent(ShoppingCartActivity.this, OrderConfirmActivity.class);
                // The new order's id is the only value passed on to OrderConfirmActivity.
                intent.putExtra("order_id", entity.getOrder_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Implemented in initAdapterItemClickListener. position indexes listData, and goodsNum is the
     * row's new quantity.
     */
    public interface AdapterItemClickListener {
        /**
         * @param selectValue 0代表非选择 1代表选择
         */
        void clickSelectIcon(int position, int selectValue);

        void clickAddOrReduce(int position, int goodsNum);
    }
}
