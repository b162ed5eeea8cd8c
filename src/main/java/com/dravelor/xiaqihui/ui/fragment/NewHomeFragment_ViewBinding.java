/*
 * Binds NewHomeFragment's indicator and discoveryViewPager fields to views looked up by id under
 * the given root, and fails if either view is missing or has the wrong type. unbind clears both
 * fields. The target reference is dropped first, so a second unbind throws IllegalStateException.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class NewHomeFragment_ViewBinding implements Unbinder {
  private NewHomeFragment target;

  @UiThread
  public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
    target.discoveryViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'discoveryViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.discoveryViewPager = null;
  }
}
