/*
 * Binds TechnicianListActivity's view fields to the views in its layout and sends clicks on four
 * order rows and the mask view to target.onViewClicked. The constructor looks up every view under
 * source and casts each one to its field type. It also keeps its own references to the five
 * clickable views so that unbind can detach their listeners later. unbind may run only once: it
 * nulls the activity's view fields, and a second call throws IllegalStateException.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;

public class TechnicianListActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and that null is how a later
   * call sees that the bindings are already cleared.
   */
  private TechnicianListActivity target;

  /**
   * The clickable views are held here as well as on the target, because unbind nulls the target
   * fields first and still needs these references to remove the listeners.
   */
  private View rlHandleOrder1View;
  private View rlHandleOrder2View;
  private View rlHandleOrder4View;
  private View viewMaskView;
  private View rlHandleOrder3View;

  @UiThread
  public TechnicianListActivity_ViewBinding(TechnicianListActivity target) {
    // Searches from the window's decor view, so the ids are looked up across the whole activity
    // layout. That layout must already be set, because every lookup below is required.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TechnicianListActivity_ViewBinding(final TechnicianListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not under source. The description string names the
    // field and the method, so that failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.rl_handle_order1, "field 'rlHandleOrder1' and method 'onViewClicked'");
    // castView checks that the view found is a LinearLayout before it is assigned to the field.
    target.rlHandleOrder1 = Utils.castView(view, R.id.rl_handle_order1, "field 'rlHandleOrder1'", LinearLayout.class);
    rlHandleOrder1View = view;
    // ButterKnife's debouncing listener suppresses repeated clicks in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method with the clicked view, so onViewClicked has to
        // tell the sources apart from that view, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.tvFiltrate1 = Utils.findRequiredViewAsType(source, R.id.tv_filtrate_1, "field 'tvFiltrate1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_handle_order2, "field 'rlHandleOrder2' and method 'onViewClicked'");
    target.rlHandleOrder2 = Utils.castView(view, R.id.rl_handle_order2, "field 'rlHandleOrder2'", LinearLayout.class);
    rlHandleOrder2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFiltrate2 = Utils.findRequiredViewAsType(source, R.id.tv_filtrate_2, "field 'tvFiltrate2'", TextView.class);
    // Rows are bound in the order 1, 2, 4, with 3 further down. If several ids are missing, this
    // order decides which one is reported first.
    view = Utils.findRequiredView(source, R.id.rl_handle_order4, "field 'rlHandleOrder4' and method 'onViewClicked'");
    target.rlHandleOrder4 = Utils.castView(view, R.id.rl_handle_order4, "field 'rlHandleOrder4'", LinearLayout.class);
    rlHandleOrder4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivStarStandard = Utils.findRequiredViewAsType(source, R.id.iv_filtrate_star, "field 'ivStarStandard'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RefreshRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.lrNoContent = Utils.findRequiredViewAsType(source, R.id.lr_no_content, "field 'lrNoContent'", LinearLayout.class);
    // The mask field is a plain View, so it is assigned without a cast.
    view = Utils.findRequiredView(source, R.id.view_mask, "field 'viewMask' and method 'onViewClicked'");
    target.viewMask = view;
    viewMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listviewTab = Utils.findRequiredViewAsType(source, R.id.listview_tab, "field 'listviewTab'", ListView.class);
    target.ivFiltrate1 = Utils.findRequiredViewAsType(source, R.id.iv_filtrate_1, "field 'ivFiltrate1'", ImageView.class);
    target.ivFiltrate2 = Utils.findRequiredViewAsType(source, R.id.iv_filtrate_2, "field 'ivFiltrate2'", ImageView.class);
    target.ivFiltrate3 = Utils.findRequiredViewAsType(source, R.id.iv_filtrate_3, "field 'ivFiltrate3'", ImageView.class);
    target.tvFiltrate3 = Utils.findRequiredViewAsType(source, R.id.tv_filtrate_3, "field 'tvFiltrate3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_handle_order3, "field 'rlHandleOrder3' and method 'onViewClicked'");
    target.rlHandleOrder3 = Utils.castView(view, R.id.rl_handle_order3, "field 'rlHandleOrder3'", LinearLayout.class);
    rlHandleOrder3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TechnicianListActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity keeps no references to views after unbinding.
    target.rlHandleOrder1 = null;
    target.tvFiltrate1 = null;
    target.rlHandleOrder2 = null;
    target.tvFiltrate2 = null;
    target.rlHandleOrder4 = null;
    target.ivStarStandard = null;
    target.recyclerview = null;
    target.refreshLayout = null;
    target.lrNoContent = null;
    target.viewMask = null;
    target.listviewTab = null;
    target.ivFiltrate1 = null;
    target.ivFiltrate2 = null;
    target.ivFiltrate3 = null;
    target.tvFiltrate3 = null;
    target.rlHandleOrder3 = null;

    // Each listener captures target, so it is removed before its reference is dropped. After that
    // the views no longer point back at the activity.
    rlHandleOrder1View.setOnClickListener(null);
    rlHandleOrder1View = null;
    rlHandleOrder2View.setOnClickListener(null);
    rlHandleOrder2View = null;
    rlHandleOrder4View.setOnClickListener(null);
    rlHandleOrder4View = null;
    viewMaskView.setOnClickListener(null);
    viewMaskView = null;
    rlHandleOrder3View.setOnClickListener(null);
    rlHandleOrder3View = null;
  }
}
