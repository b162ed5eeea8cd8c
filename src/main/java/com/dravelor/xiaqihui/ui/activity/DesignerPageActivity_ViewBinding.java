/*
 * Binds the designer page's views into fields of a DesignerPageActivity, and routes clicks on the
 * back and order views to its onViewClicked. Views are looked up by id under a source view, which
 * is the activity's decor view in the one-argument form. The two clickable views are kept in
 * fields so unbind can remove their listeners after nulling every bound field. unbind may run only
 * once.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gxz.library.StickyNavLayout;
import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.ui.view.PagerSlidingTabStrip;

public class DesignerPageActivity_ViewBinding implements Unbinder {
    private DesignerPageActivity target;

    /**
     * The back view and the order view, held so unbind can detach their click listeners.
     */
    private View view2131230870;
    private View view2131230935;

    @UiThread
    public DesignerPageActivity_ViewBinding(DesignerPageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DesignerPageActivity_ViewBinding(final DesignerPageActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong class, so a layout
        // edit that drops any of these views fails at bind time.
        target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
        target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
        target.tvDesigner = Utils.findRequiredViewAsType(source, R.id.tv_designer, "field 'tvDesigner'", TextView.class);
        target.tvDesignPosition = Utils.findRequiredViewAsType(source, R.id.tv_design_position, "field 'tvDesignPosition'", TextView.class);
        target.idStickynavlayoutViewpager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'idStickynavlayoutViewpager'", ViewPager.class);
        target.idStick = Utils.findRequiredViewAsType(source, R.id.id_stick, "field 'idStick'", StickyNavLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.llTopView = Utils.findRequiredViewAsType(source, R.id.ll_top_view, "field 'llTopView'", RelativeLayout.class);
        target.idStickynavlayoutIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'idStickynavlayoutIndicator'", PagerSlidingTabStrip.class);
        // llView is fetched as a plain View, so any view type with this id satisfies it.
        target.llView = Utils.findRequiredView(source, R.id.ll_view, "field 'llView'");
        view2131230870 = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // The debouncing listener filters out rapid repeat clicks, so a fast double tap runs
        // doClick once.
        view2131230870.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both views share one handler, which tells them apart by view id.
                target.onViewClicked(p0);
            }
        });
        view2131230935 = Utils.findRequiredView(source, R.id.ll_order, "method 'onViewClicked'");
        view2131230935.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws.
        DesignerPageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civHead = null;
        target.tvRecommend = null;
        target.tvDesigner = null;
        target.tvDesignPosition = null;
        target.idStickynavlayoutViewpager = null;
        target.idStick = null;
        target.swipeRefreshLayout = null;
        target.llTopView = null;
        target.idStickynavlayoutIndicator = null;
        target.llView = null;

        // Removing the listeners drops the reference to the activity that they hold through the
        // captured target.
        view2131230870.setOnClickListener(null);
        view2131230870 = null;
        view2131230935.setOnClickListener(null);
        view2131230935 = null;
    }
}
