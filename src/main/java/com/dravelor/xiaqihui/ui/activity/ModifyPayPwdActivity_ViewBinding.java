/*
 * Connects the views of ModifyPayPwdActivity's layout to that activity's fields and its save
 * handler, and can undo the link. The constructor looks up each id under the source view, and
 * ButterKnife's required-view lookup throws if an id is missing or has the wrong type. It wires
 * tv_save to onViewClicked through a listener that ignores rapid repeat clicks. unbind clears
 * every field and the click listener, so the binding no longer reaches the views.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;

public class ModifyPayPwdActivity_ViewBinding implements Unbinder {
  private ModifyPayPwdActivity target;

  private View tvSaveView;

  @UiThread
  public ModifyPayPwdActivity_ViewBinding(ModifyPayPwdActivity target) {
    // When only the activity is given, ids are searched under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPayPwdActivity_ViewBinding(final ModifyPayPwdActivity target, View source) {
    this.target = target;

    target.tvOrinalPayCode = Utils.findRequiredViewAsType(source, R.id.tv_orinal_pay_code, "field 'tvOrinalPayCode'", TextView.class);
    target.etInputOldCode = Utils.findRequiredViewAsType(source, R.id.et_input_old_code, "field 'etInputOldCode'", EditText.class);
    target.llDd = Utils.findRequiredViewAsType(source, R.id.ll_dd, "field 'llDd'", LinearLayout.class);
    target.etInputNewCode = Utils.findRequiredViewAsType(source, R.id.et_input_new_code, "field 'etInputNewCode'", EditText.class);
    target.etInputSureCode = Utils.findRequiredViewAsType(source, R.id.et_input_sure_code, "field 'etInputSureCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    // Kept so that unbind can remove the click listener after the target's fields are cleared.
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvPayCodeDesc = Utils.findRequiredViewAsType(source, R.id.tv_pay_code_desc, "field 'tvPayCodeDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPayPwdActivity target = this.target;
    // Because target is set to null on the first unbind, a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrinalPayCode = null;
    target.etInputOldCode = null;
    target.llDd = null;
    target.etInputNewCode = null;
    target.etInputSureCode = null;
    target.tvSave = null;
    target.tvPayCodeDesc = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
