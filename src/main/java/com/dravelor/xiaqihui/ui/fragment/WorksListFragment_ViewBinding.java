/*
 * Binds WorksListFragment's two views: the constructor looks up each id in the inflated view and
 * casts it, failing if a view is missing or of another type. unbind nulls both fields and its own
 * target.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;

public class WorksListFragment_ViewBinding implements Unbinder {
  private WorksListFragment target;

  @UiThread
  public WorksListFragment_ViewBinding(WorksListFragment target, View source) {
    this.target = target;

    target.discoveryRecyclerview = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'discoveryRecyclerview'", RefreshRecyclerView.class);
    target.lrNoContent = Utils.findRequiredViewAsType(source, R.id.lr_no_content, "field 'lrNoContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksListFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.discoveryRecyclerview = null;
    target.lrNoContent = null;
  }
}
