/*
 * Wires GuidePageActivity's skip view so that a click calls onViewClicked through a debouncing
 * listener. It keeps the target and the view so that unbind can detach the listener. The
 * one-argument constructor searches from the activity window's decor view.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;

public class GuidePageActivity_ViewBinding implements Unbinder {
  private GuidePageActivity target;

  private View tvSkip;

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidePageActivity_ViewBinding(final GuidePageActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the bound method if the layout has no tv_skip view.
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClicked'");
    tvSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clears the listener so the view no longer holds a reference back to the activity.
    tvSkip.setOnClickListener(null);
    tvSkip = null;
  }
}
