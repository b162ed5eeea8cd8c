/*
 * Binds HomeFragment's views from an inflated layout and undoes that binding. The constructor
 * looks up each view by id, casts it into the fragment's field and wires three of the views to the
 * fragment's onViewClicked. unbind nulls those fields and removes the three listeners, and it may
 * run only once. The constructor must run on the UI thread with a layout that holds every listed
 * id.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.view.AdViewPager;
import com.dravelor.xiaqihui.ui.view.MyNestedScrollView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the click listeners, which hold the fragment.
   */
  private View ivMessageView;
  private View tvAddressView;
  private View tvSearchView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onViewClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageView = view;
    // Debounced, so repeated clicks that arrive before the listener re-enables itself are dropped.
    // All three listeners call the same onViewClicked, which must tell them apart by the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.adViewPager = Utils.findRequiredViewAsType(source, R.id.ad_view_pager, "field 'adViewPager'", AdViewPager.class);
    target.dotLayout = Utils.findRequiredViewAsType(source, R.id.dotLayout, "field 'dotLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    tvAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    target.serviceRecyclerview = Utils.findRequiredViewAsType(source, R.id.service_recyclerview, "field 'serviceRecyclerview'", RecyclerView.class);
    target.recyclerviewProceed = Utils.findRequiredViewAsType(source, R.id.recyclerview_proceed, "field 'recyclerviewProceed'", RecyclerView.class);
    target.recyclerviewBanner1 = Utils.findRequiredViewAsType(source, R.id.recyclerview_banner_1, "field 'recyclerviewBanner1'", RecyclerView.class);
    target.recyclerviewBanner2 = Utils.findRequiredViewAsType(source, R.id.recyclerview_banner_2, "field 'recyclerviewBanner2'", RecyclerView.class);
    target.myNestedScrollView = Utils.findRequiredViewAsType(source, R.id.myNestedScrollView, "field 'myNestedScrollView'", MyNestedScrollView.class);
    target.ivDownArrow = Utils.findRequiredViewAsType(source, R.id.iv_down_arrow, "field 'ivDownArrow'", ImageView.class);
    // The view with id tv_search is cast to ImageView, so the layout must declare it as an
    // ImageView or castView throws.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.tv_search, "field 'ivSearch'", ImageView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.ivMessage = null;
    target.adViewPager = null;
    target.dotLayout = null;
    target.tvAddress = null;
    target.llAddress = null;
    target.serviceRecyclerview = null;
    target.recyclerviewProceed = null;
    target.recyclerviewBanner1 = null;
    target.recyclerviewBanner2 = null;
    target.myNestedScrollView = null;
    target.ivDownArrow = null;
    target.ivSearch = null;

    // Removing the listeners means these views no longer reach the fragment through them.
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
