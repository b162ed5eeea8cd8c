/*
 * Butter Knife binding for PasswordModifyActivity. The constructor finds the three password fields
 * and the save view in the given root, fails if any is missing or of the wrong type, and attaches
 * a click listener that calls onViewClicked. unbind undoes this by clearing the fields and the
 * listener, and it may run only once.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;

public class PasswordModifyActivity_ViewBinding implements Unbinder {
  private PasswordModifyActivity target;

  /**
   * Keeps the save view so that unbind can remove its click listener.
   */
  private View view2131231228;

  @UiThread
  public PasswordModifyActivity_ViewBinding(PasswordModifyActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordModifyActivity_ViewBinding(final PasswordModifyActivity target, View source) {
    this.target = target;

    View view;
    target.etInputOldCode = Utils.findRequiredViewAsType(source, R.id.et_input_old_code, "field 'etInputOldCode'", EditText.class);
    target.etInputNewCode = Utils.findRequiredViewAsType(source, R.id.et_input_new_code, "field 'etInputNewCode'", EditText.class);
    target.etInputSureCode = Utils.findRequiredViewAsType(source, R.id.et_input_sure_code, "field 'etInputSureCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    view2131231228 = view;
    // The debouncing listener drops quick repeat taps, so one burst of taps gives one
    // onViewClicked call.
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
    PasswordModifyActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputOldCode = null;
    target.etInputNewCode = null;
    target.etInputSureCode = null;

    view2131231228.setOnClickListener(null);
    view2131231228 = null;
  }
}
