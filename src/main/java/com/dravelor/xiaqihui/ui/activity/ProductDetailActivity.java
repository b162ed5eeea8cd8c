/*
 * Shows one product, chosen by the goods_id extra, and lets the user buy it. onCreate reads the
 * id, sets the parameter grid to two columns, loads a web page for that id into the embedded web
 * view and posts a details request. The reply fills the banner, title, price, parameter grid and
 * cart badge. The count field, kept at 1 or more by the minus and plus buttons, is sent as
 * goods_num by both the add-to-cart request and the submit-order request. A submitted order opens
 * OrderConfirmActivity for a result.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.AddToCartReturn;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.OrderIdReturn;
import com.dravelor.xiaqihui.okhttp.model.ProductDetailReturn;
import com.dravelor.xiaqihui.ui.adapter.AdLayoutAdapter;
import com.dravelor.xiaqihui.ui.adapter.ProductParamAdapter;
import com.dravelor.xiaqihui.ui.view.AdViewPager;
import com.dravelor.xiaqihui.ui.view.WholeWebView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.List;

public class ProductDetailActivity extends BaseTitleFragmentActivity {
	/**
	 * Request code passed to startActivityForResult when OrderConfirmActivity opens after an order
	 * is submitted.
	 */
	private static final int REQQUEST_CODE = 434;
	@BindView(R.id.ad_view_pager)
	AdViewPager adViewPager;
	@BindView(R.id.dotLayout)
	LinearLayout dotLayout;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_price)
	TextView tvPrice;
	@BindView(R.id.recyclerview_param)
	RecyclerView recyclerviewParam;
	@BindView(R.id.tv_count)
	TextView tvCount;
	@BindView(R.id.webview)
	WholeWebView webview;
	@BindView(R.id.tv_products_count)
	TextView tvProductsCount;
	/**
	 * Banner indicator dots, one per image; null when there are fewer than two images, which the
	 * page listener checks before using it.
	 */
	private ImageView[] mDots;
	/**
	 * Quantity to buy; starts at 1, tv_reduce stops at 1 and tv_add has no upper bound.
	 */
	private int count = 1;
	/**
	 * Defaults to 0 when the intent lacks goods_id, and that 0 is then sent to the web page,
	 * details, cart and order requests alike.
	 */
	private int productId;
	/**
	 * Built by initDialog; the close icon inside its layout dismisses it.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_product_detail);
		ButterKnife.bind(this);
		setTitle("商品详情");
		productId = getIntent().getIntExtra("goods_id", 0);
		recyclerviewParam.setLayoutManager(new GridLayoutManager(this, 2));

		// The web page URL is built from productId, so this must run after productId is read from
		// the intent.
		initWebview();
		getProductDetailRequest();
	}

	private void getProductDetailRequest() {
		BasePost basePost = new BasePost();
		basePost.putParam("goods_id", productId);
		basePost.putParam("userId", User.getInstance().getUserId());
		basePost.putParam("token", User.getInstance().getToken());

		// Fields are filled only when getData() is non-null, while the cart badge is set from the
		// top-level gwc_num in either case.
		HttpClient.getInstance(this).doRequestPost("/goods/details", basePost, ProductDetailReturn.class, new HttpClient.OnRequestListener<ProductDetailReturn>() {
			@Override
			public void onRequestFail(String msg) {
				Utils.showOwerToast(ProductDetailActivity.this, msg);
			}

			@Override
			public void onRequestSuccess(ProductDetailReturn entity) {
				if (entity.getData() != null) {
					setAdImage(entity.getData().getGoods_banner());
					tvTitle.setText(entity.getData().getGoods_name());
					tvPrice.setText(entity.getData().getGoods_price());
					ProductParamAdapter paramAdapter = new ProductParamAdapter(entity.getData().getGoods_details_param());
					recyclerviewParam.setAdapter(paramAdapter);

				}
				// A cart count of 0 hides the badge rather than showing a zero.
				if(entity.getGwc_num()==0){
					tvProductsCount.setVisibility(View.GONE);
				}else{
					tvProductsCount.setVisibility(View.VISIBLE);
					tvProductsCount.setText(""+entity.getGwc_num());
				}
			}
		});
	}

	private void setAdImage(List<BaseImageData> adImages) {
		// With no images the banner and dots are left untouched.
		if (adImages == null || adImages.size() == 0)
			return;
		// initDots returns null for a single image, so a one-image banner gets no dots.
		mDots = initDots(adImages == null ? 0 : adImages.size(), dotLayout);
		int width = DisplayUtil.getWindowDisplayMetrics(this).widthPixels;
		// Banner height is three quarters of the screen width, e.g. a 1080 px wide screen gives an
		// 810 px tall banner.
		int height = (int) (width * 0.75f);
		AdLayoutAdapter adLayoutAdapter = new AdLayoutAdapter(this, adImages, width, height);
		adLayoutAdapter.setImageUrlType(3);
		adViewPager.setAdapter(adLayoutAdapter);
		adViewPager.setSlideAuto(true);
		adViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			@Override
			public void OnPageChanged(int prePosition, int currentPosition) {
				if (mDots == null || mDots.length == 0)
					return;
				// setCurrentDot reduces the position modulo the dot count, so any position the
				// pager reports maps onto a dot.
				setCurrentDot(mDots, currentPosition);
			}
		});
	}

	/**
	 * Builds dotNum white dots inside dotsView and returns them with the first highlighted; for 0
	 * or 1 it returns null and leaves dotsView as it was. dotsView must sit in a FrameLayout,
	 * since its layout params are cast to FrameLayout.LayoutParams.
	 */
	private ImageView[] initDots(int dotNum, ViewGroup dotsView) {
		ImageView[] dots = null;

		if (dotNum <= 1) {
			return dots;
		}

		FrameLayout.LayoutParams parentLp = (FrameLayout.LayoutParams) dotsView.getLayoutParams();
		parentLp.setMargins(0, 0, 0, DisplayUtil.dip2px(this, 3));
		dotsView.setLayoutParams(parentLp);

		dots = new ImageView[dotNum];

		// Clears dots from an earlier call so a repeated banner load does not stack a second set.
		if (dotsView.getChildCount() > 0) {
			dotsView.removeAllViews();
		}

		int width = DisplayUtil.getWindowDisplayMetrics(this).widthPixels;
		// Dot size and margins scale with the screen: 18 and 9 times the value
		// DisplayUtil.divideWidth gives for the screen width against a 1080 base.
		int newWidth = (int) (18 * DisplayUtil.divideWidth(width, 1080, 6));
		int padding = (int) (9 * DisplayUtil.divideWidth(width, 1080, 6));
		for (int i = 0; i < dotNum; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.circle_white_little);

			dotsView.addView(iv);
			dots[i] = iv;
		}
		// Index 0 exists here because dotNum is at least 2 past the early return.
		dots[0].setImageResource(R.drawable.circle_blue_little);
		return dots;
	}

	private void setCurrentDot(ImageView[] dots, int currentPosition) {
		for (int i = 0; i < dots.length; i++) {
			// Example: with 3 dots and position 4, 4 % 3 = 1, so dot 1 turns blue and dots 0 and 2
			// turn white.
			if (i == currentPosition % dots.length) {
				dots[i].setImageResource(R.drawable.circle_blue_little);
			} else {
				dots[i].setImageResource(R.drawable.circle_white_little);
			}
		}

	}

	/**
	 * Example: for productId 7 the page loaded is HttpClient.HOST followed by
	 * /index/index/goods_details/id/7.
	 */
	private void initWebview() {
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDomStorageEnabled(true);
		// Loading the URL here and returning true keeps every link navigation inside this web view
		// instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(HttpClient.HOST + "/index/index/goods_details/id/" + productId);
	}

	@OnClick({R.id.rl_go_shopping_cart, R.id.tv_commit_order, R.id.tv_add_to_cart, R.id.tv_reduce, R.id.tv_add})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.rl_go_shopping_cart:
				// Without a user id, tapping the cart opens the login screen instead.
				if (User.getInstance().isUserIdEmpty()) {
					Utils.showOwerToast(this, "请先登录！");
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					Intent intent = new Intent(this, ShoppingCartActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_reduce:
				// the count never goes below 1
				if(count!=1){
					count--;
					tvCount.setText(String.valueOf(count));
				}

				break;
			case R.id.tv_add:
				count++;
				tvCount.setText(String.valueOf(count));

				break;
			case R.id.tv_add_to_cart:
				addToCartRequest();
				break;
			case R.id.tv_commit_order:
				commitProductsRequest();
				break;
		}
	}

	/**
	 * Inflates dialog_commit_order and sets it to fill the dialog, which uses the R.style.dialog
	 * theme.
	 */
	private void initDialog(Context context) {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_commit_order, null);
		ImageView ivClose = layout.findViewById(R.id.iv_close);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the current count and productId; on success it toasts and shows the badge with the
	 * reply's gwc_num, whatever that number is.
	 */
	private void addToCartRequest() {
		BasePost basePost = new BasePost();
		basePost.putParam("userId", User.getInstance().getUserId());
		basePost.putParam("token", User.getInstance().getToken());
		basePost.putParam("goods_num", count);
		basePost.putParam("goods_id", productId);

		HttpClient.getInstance(this).doRequestPost("/cart/addtocart", basePost, AddToCartReturn.class, new HttpClient.OnRequestListener<AddToCartReturn>() {
			@Override
			public void onRequestFail(String msg) {
				Utils.showOwerToast(ProductDetailActivity.this, msg);
			}

			@Override
			public void onRequestSuccess(AddToCartReturn entity) {

				Utils.showOwerToast(ProductDetailActivity.this, "添加成功，在购物车等亲~");
				tvProductsCount.setText(""+entity.getGwc_num());
				tvProductsCount.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Orders count units of this product directly with status fixed at 1; the order id in the
	 * reply becomes the order_id extra for OrderConfirmActivity.
	 */
	private void commitProductsRequest() {
		BasePost basePost = new BasePost();
		basePost.putParam("status", 1);
		basePost.putParam("goods_id", productId);
		basePost.putParam("goods_num", count);
		basePost.putParam("userId", User.getInstance().getUserId());
		basePost.putParam("token", User.getInstance().getToken());

		HttpClient.getInstance(this).doRequestPost("/order/tijiao", basePost, OrderIdReturn.class, new HttpClient.OnRequestListener<OrderIdReturn>() {
			@Override
			public void onRequestFail(String msg) {
				Utils.showOwerToast(ProductDetailActivity.this, msg);
			}

			@Override
			public void onRequestSuccess(OrderIdReturn entity) {
				Intent intent=new Intent(ProductDetailActivity.this, OrderConfirmActivity.class);
				intent.putExtra("order_id", entity.getOrder_id());
				startActivityForResult(intent, REQQUEST_CODE);
			}

		});
	}

}
