/*
 * Binds the construction detail screen's views into fields of a ConstructionDetailActivity, and
 * clears those fields again later. The two-argument constructor looks up each view by id under a
 * source view and assigns it to the matching field. The one-argument form uses the activity
 * window's decor view as that source. unbind sets every field it filled back to null, and it may
 * run only once per binding.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.view.MyNestedScrollView;

public class ConstructionDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding filled. It becomes null once unbind has run, which is how
     * a second unbind is detected.
     */
    private ConstructionDetailActivity target;

    @UiThread
    public ConstructionDetailActivity_ViewBinding(ConstructionDetailActivity target) {
        // The decor view is the root of the whole window, so each id below is searched across the
        // activity's full layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConstructionDetailActivity_ViewBinding(ConstructionDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class. A layout
        // change that drops or retypes any of these views therefore fails here at bind time,
        // rather than later through a null field. The quoted string names the field in that error.
        target.viewpagerDesignerList = Utils.findRequiredViewAsType(source, R.id.viewpager_designer_list, "field 'viewpagerDesignerList'", ViewPager.class);
        target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc_1, "field 'tvDesc1'", TextView.class);
        target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc_2, "field 'tvDesc2'", TextView.class);
        target.tvPicCount = Utils.findRequiredViewAsType(source, R.id.tv_pic_count, "field 'tvPicCount'", TextView.class);
        target.rlViewpager = Utils.findRequiredViewAsType(source, R.id.rl_viewpager, "field 'rlViewpager'", RelativeLayout.class);
        target.tvPlanDays = Utils.findRequiredViewAsType(source, R.id.tv_plan_days, "field 'tvPlanDays'", TextView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
        target.tvCurrentStartDays = Utils.findRequiredViewAsType(source, R.id.tv_current_start_days, "field 'tvCurrentStartDays'", TextView.class);
        target.tvActualDays = Utils.findRequiredViewAsType(source, R.id.tv_actual_days, "field 'tvActualDays'", TextView.class);
        target.tvStopDesc = Utils.findRequiredViewAsType(source, R.id.tv_stop_desc, "field 'tvStopDesc'", TextView.class);
        target.recyclerviewProceed = Utils.findRequiredViewAsType(source, R.id.recyclerview_proceed, "field 'recyclerviewProceed'", RecyclerView.class);
        target.recyclerviewProceedFee = Utils.findRequiredViewAsType(source, R.id.recyclerview_proceed_fee, "field 'recyclerviewProceedFee'", RecyclerView.class);
        target.ivStreaming = Utils.findRequiredViewAsType(source, R.id.iv_streaming, "field 'ivStreaming'", ImageView.class);
        target.llMonitor = Utils.findRequiredViewAsType(source, R.id.ll_monitor, "field 'llMonitor'", LinearLayout.class);
        target.myNestedScrollView = Utils.findRequiredViewAsType(source, R.id.myNestedScrollView, "field 'myNestedScrollView'", MyNestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Target is read and cleared before the fields are nulled, so a second call fails at once
        // with the exception below instead of touching the activity again.
        ConstructionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the activity holds no reference to any view of the old layout.
        target.viewpagerDesignerList = null;
        target.tvDesc1 = null;
        target.tvDesc2 = null;
        target.tvPicCount = null;
        target.rlViewpager = null;
        target.tvPlanDays = null;
        target.tvStartDate = null;
        target.tvCurrentStartDays = null;
        target.tvActualDays = null;
        target.tvStopDesc = null;
        target.recyclerviewProceed = null;
        target.recyclerviewProceedFee = null;
        target.ivStreaming = null;
        target.llMonitor = null;
        target.myNestedScrollView = null;
    }
}
