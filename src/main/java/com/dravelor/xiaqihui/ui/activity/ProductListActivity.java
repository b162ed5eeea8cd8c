/*
 * Lists the products of one brand, taken from the brand_id extra (default 2), ten per page, with
 * pull-to-refresh and load-more. Refresh resets mPage to 1 and reloads, while load-more asks for
 * the current mPage. An accepted reply replaces the list when mPage is 1 or appends to it
 * otherwise, then advances mPage. The same reply updates the cart badge and keeps load-more on
 * only while the server reports more pages.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.Product;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.ProductListReturn;
import com.dravelor.xiaqihui.ui.adapter.ProductListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseTitleFragmentActivity {
	@BindView(R.id.tv_products_count)
	TextView tvProductsCount;
	@BindView(R.id.recyclerview)
	RefreshRecyclerView recyclerview;
	@BindView(R.id.refresh_layout)
	SwipeRefreshLayout refreshLayout;
	@BindView(R.id.lr_no_content)
	LinearLayout lrNoContent;
	/**
	 * Set from the first page by setListData; later pages are appended to it with addAll.
	 */
	private List<Product> productList;
	private ProductListAdapter productListAdapter;
	/**
	 * Page to request next; reset to 1 on refresh and incremented after each accepted reply that
	 * carries data.
	 */
	private int mPage = 1;
	private int brandId;
	private int cartCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_product_list);
		ButterKnife.bind(this);
		setTitle(getIntent().getStringExtra("title"));
		brandId = getIntent().getIntExtra("brand_id", 2);
		initRefreshLayout();
		getProductListRequest();
	}

	/**
	 * Each first page builds a new adapter over the given list, replacing the one from any earlier
	 * refresh.
	 */
	private void setListData(List<Product> listData) {
		productList = listData;
		productListAdapter = new ProductListAdapter(this, productList, DisplayUtil.dip2px(this, 80));
		recyclerview.setAdapter(productListAdapter);
	}

	private void initRefreshLayout() {
		refreshLayout.setColorSchemeResources(R.color.base_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		refreshLayout.setProgressViewOffset(true, 0, 100);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				getProductListRequest();
			}
		});
		recyclerview.setLoadMoreEnable(true);
		recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMoreListener() {
				getProductListRequest();
			}
		});
		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		// A single-column spacing decoration gives the vertical list even gaps between rows.
		recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
	}


	@OnClick(R.id.rl_go_shopping_cart)
	public void onViewClicked() {
		if (User.getInstance().isUserIdEmpty()) {
			Utils.showOwerToast(this, "请先登录！");
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Intent intent = new Intent(this, ShoppingCartActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Counts the list requests; only the reply to the latest one is used, so a page asked
	 * for before a refresh or a new filter cannot land in the list that follows.
	 */
	private int listRequests;

	private void getProductListRequest() {
		// Each call takes a new number, and on success a reply whose number is no longer the
		// latest is dropped; e.g. if page 2 was sent as 2 and a refresh then went out as 3, the
		// reply to 2 is ignored.
		final int sent = ++listRequests;
		BasePost basePost = new BasePost();
		basePost.putParam("brand_id", brandId);
		basePost.putParam("userId", User.getInstance().getUserId());
		basePost.putParam("token", User.getInstance().getToken());
		basePost.putParam("page", mPage);
		basePost.putParam("pagesize", 10);
		HttpClient.getInstance(this).doRequestPost("/goods/goods_list", basePost, ProductListReturn.class, new HttpClient.OnRequestListener<ProductListReturn>() {
			@Override
			public void onRequestFail(String msg) {
				// Only a first-page failure stops the refresh spinner.
				if (mPage == 1)
					refreshLayout.setRefreshing(false);
				Utils.showOwerToast(ProductListActivity.this, msg);
			}

			@Override
			public void onRequestSuccess(ProductListReturn entity) {
				if (sent != listRequests) {
					return;
				}
				if (entity.getData() != null) {
					// A getMore() of 0 turns load-more off; any other value keeps it on.
					recyclerview.setLoadMoreEnable(entity.getData().getMore() != 0);
					cartCount=entity.getData().getGwc_num();
					if(cartCount==0){
						tvProductsCount.setVisibility(View.GONE);
					}else{
						tvProductsCount.setVisibility(View.VISIBLE);
						tvProductsCount.setText("" + entity.getData().getGwc_num());
					}
					List<Product> goodsList = entity.getData().getGoodsList();
					// A reply without a list counts as an empty page.
					if (goodsList == null) {
						goodsList = new ArrayList<>();
					}
					// First page: stop the spinner, replace the list and show the empty view when
					// the page has no items.
					if (mPage == 1) {
						refreshLayout.setRefreshing(false);
						setListData(goodsList);
						if (goodsList == null || goodsList.size() == 0) {
							lrNoContent.setVisibility(View.VISIBLE);
						} else {
							lrNoContent.setVisibility(View.GONE);
						}
					} else {
						productList.addAll(goodsList);
					}
					recyclerview.notifyData();
					// mPage advances even after an empty page.
					mPage++;
				} else if (mPage == 1) {
					refreshLayout.setRefreshing(false);
					lrNoContent.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Shows the badge with count when count is positive; 0 or less leaves the badge as it is.
	 */
	public void updateCartCount(int count) {
		if(count>0){
			tvProductsCount.setText(""+count);
			tvProductsCount.setVisibility(View.VISIBLE);
		}

	}
}
