/*
 * Lists the user's balance history page by page, with pull-to-refresh, load-more, and a forward
 * button that opens RechargeActivity. getBalanceRecord is the single loader. mPage picks the page:
 * page 1 replaces the list and the balance, and later pages append. Each applied reply advances
 * mPage. Pull-to-refresh and a RESULT_OK return from recharge both reset mPage to 1 before
 * loading.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.MessageTypeItem;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BalanceRecordReturn;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.ui.adapter.MyWalletListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

public class MyWalletActivity extends BaseTitleFragmentActivity {

  /**
   * Request code for the recharge screen, matched in onActivityResult.
   */
  private static final int BALANCE_REQ = 34;
  @BindView(R.id.recyclerview)
  RefreshRecyclerView recyclerview;
  @BindView(R.id.refresh_layout)
  SwipeRefreshLayout refreshLayout;
  /**
   * Next page to request; it only grows after an applied success, so a failed load retries the
   * same page.
   */
  private int mPage = 1;
  private MyWalletListAdapter myWalletListAdapter;
  /**
   * Set from page 1's reply and handed to the adapter; later pages addAll into this same list
   * before notifyData redraws.
   */
  private List<MessageTypeItem> messageTypeItems;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_refresh_recyclerview);
    ButterKnife.bind(this);
    setTitle("我的余额");
    showForwardView("充值", new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
        startActivityForResult(intent, BALANCE_REQ);
      }
    });
    initRefreshLayout();
    getBalanceRecord();
    myWalletListAdapter = new MyWalletListAdapter(this);
    recyclerview.setAdapter(myWalletListAdapter);
  }

  private void initRefreshLayout() {
    refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
        android.R.color.holo_orange_light, android.R.color.holo_green_light);
    // Scales the spinner in and moves it from 0 to 100 pixels from the top.
    refreshLayout.setProgressViewOffset(true, 0, 100);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Resetting to page 1 makes the reply replace the list instead of appending to it.
        mPage = 1;
        getBalanceRecord();
      }
    });

    recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
      @Override public void loadMoreListener() {
        // mPage already points past the last loaded page, so this asks for the next one.
        getBalanceRecord();
      }
    });
    recyclerview.setLayoutManager(new LinearLayoutManager(this));
    recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
        getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
  }

  /**
   * Counts the list requests; only the reply to the latest one is used, so a page asked
   * for before a refresh or a new filter cannot land in the list that follows.
   */
  private int listRequests;

  private void getBalanceRecord() {
    // Captures this request's number so its reply can be compared against the latest one sent.
    final int sent = ++listRequests;
    BasePost basePost = new BasePost();
    basePost.putParam("token", User.getInstance().getToken());
    basePost.putParam("userId", User.getInstance().getUserId());
    basePost.putParam("page", mPage);
    basePost.putParam("pagesize", 10);
    HttpClient.getInstance(this)
        .doRequestPost("/other/balance", basePost, BalanceRecordReturn.class,
            new HttpClient.OnRequestListener<BalanceRecordReturn>() {
              @Override public void onRequestFail(String error) {
                // The spinner only runs for page 1 loads, so only those stop it on failure.
                if (mPage == 1) {
                  refreshLayout.setRefreshing(false);
                }
                Utils.showOwerToast(MyWalletActivity.this, error);
              }

              @Override public void onRequestSuccess(BalanceRecordReturn result) {
                if (sent != listRequests) {
                  return;
                }
                // Load-more stays enabled only while the reply's more flag is exactly 1.
                recyclerview.setLoadMoreEnable(result.getMore() == 1);
                if (mPage == 1) {
                  refreshLayout.setRefreshing(false);
                  messageTypeItems = result.getLog_list();
                  myWalletListAdapter.setStoreList(messageTypeItems);
                  myWalletListAdapter.setTotalAmount(result.getUser_balance());
                } else {
                  messageTypeItems.addAll(result.getLog_list());
                }
                recyclerview.notifyData();
                // Advances after either branch. For example, the first reply moves mPage from 1 to
                // 2, so the next load-more asks for page 2 with pagesize 10.
                mPage++;
              }
            });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result code, such as a cancelled recharge, leaves the list as it is.
    if (resultCode == RESULT_OK) {
      if (requestCode == BALANCE_REQ) {
        // reload from the first page so the balance is refreshed
        mPage = 1;
        getBalanceRecord();
      }
    }
  }
}
