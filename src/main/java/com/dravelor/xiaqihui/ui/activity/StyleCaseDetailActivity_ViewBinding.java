/*
 * Connects StyleCaseDetailActivity's annotated fields to views found under a root view and routes
 * clicks on the order row to onViewClicked. unbind undoes both, and a binding can be cleared only
 * once.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;

public class StyleCaseDetailActivity_ViewBinding implements Unbinder {
  private StyleCaseDetailActivity target;

  private View view2131230935;

  @UiThread
  public StyleCaseDetailActivity_ViewBinding(StyleCaseDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StyleCaseDetailActivity_ViewBinding(final StyleCaseDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with a message naming the field or method when the id is absent or, for
    // typed lookups, the view has another type.
    target.tvPicCount = Utils.findRequiredViewAsType(source, R.id.tv_pic_count, "field 'tvPicCount'", TextView.class);
    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc_1, "field 'tvDesc1'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc_2, "field 'tvDesc2'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_designer_list, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_order, "method 'onViewClicked'");
    // The clicked view is kept so that unbind can remove its listener.
    view2131230935 = view;
    // Repeated taps in quick succession are dropped before they reach onViewClicked.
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
    StyleCaseDetailActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target and the fields stops this binding from holding the activity or its views.
    this.target = null;

    target.tvPicCount = null;
    target.tvDesc1 = null;
    target.tvDesc2 = null;
    target.viewPager = null;

    view2131230935.setOnClickListener(null);
    view2131230935 = null;
  }
}
