/*
 * Binds HelpTeamActivity's view fields by looking each id up under a root view and casting it to
 * the field's type, and routes taps on the two tab layouts to onViewClicked. ButterKnife's Utils
 * lookups throw IllegalStateException naming the field when a required view is missing, so each
 * listed id must exist in the layout. unbind undoes this once: it clears the fields and tab
 * listeners, and a second call throws.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.xiaqihui.R;

public class HelpTeamActivity_ViewBinding implements Unbinder {
  private HelpTeamActivity target;

  private View rlTab1View;
  private View rlTab2View;

  @UiThread
  public HelpTeamActivity_ViewBinding(HelpTeamActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpTeamActivity_ViewBinding(final HelpTeamActivity target, View source) {
    this.target = target;

    View view;
    target.tvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tvDesignerName = Utils.findRequiredViewAsType(source, R.id.tv_designer_name, "field 'tvDesignerName'", TextView.class);
    target.tvDesigner = Utils.findRequiredViewAsType(source, R.id.tv_designer, "field 'tvDesigner'", TextView.class);
    target.tvExperience = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'tvExperience'", TextView.class);
    target.recyclerview_works = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview_works'", RecyclerView.class);
    target.llDesignerIntro = Utils.findRequiredViewAsType(source, R.id.ll_designer_intro, "field 'llDesignerIntro'", LinearLayout.class);
    // The tab views are also held here so unbind can remove their listeners after the activity
    // fields are nulled.
    view = Utils.findRequiredView(source, R.id.rl_tab_1, "field 'rlTab1' and method 'onViewClicked'");
    target.rlTab1 = Utils.castView(view, R.id.rl_tab_1, "field 'rlTab1'", LinearLayout.class);
    rlTab1View = view;
    // DebouncingOnClickListener ignores a click that follows another one too closely, so a rapid
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tab_2, "field 'rlTab2' and method 'onViewClicked'");
    target.rlTab2 = Utils.castView(view, R.id.rl_tab_2, "field 'rlTab2'", LinearLayout.class);
    rlTab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycleview_designer_list = Utils.findRequiredViewAsType(source, R.id.recycleview_designer_list, "field 'recycleview_designer_list'", RecyclerView.class);
    target.viewFontLine = Utils.findRequiredView(source, R.id.view_font_line, "field 'viewFontLine'");
    target.viewFontLine1 = Utils.findRequiredView(source, R.id.view_font_line_1, "field 'viewFontLine1'");
    target.tvHelpTeamTitle = Utils.findRequiredViewAsType(source, R.id.tv_help_team_title, "field 'tvHelpTeamTitle'", TextView.class);
    target.tvDesignerIntro = Utils.findRequiredViewAsType(source, R.id.tv_designer_intro, "field 'tvDesignerIntro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpTeamActivity target = this.target;
    // Clearing target before anything else makes unbind single-use; any later call fails at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIntroduce = null;
    target.viewpager = null;
    target.tvDesignerName = null;
    target.tvDesigner = null;
    target.tvExperience = null;
    target.recyclerview_works = null;
    target.llDesignerIntro = null;
    target.rlTab1 = null;
    target.rlTab2 = null;
    target.recycleview_designer_list = null;
    target.viewFontLine = null;
    target.viewFontLine1 = null;
    target.tvHelpTeamTitle = null;
    target.tvDesignerIntro = null;

    // Removes the tab listeners, which hold the target, so the views stop calling into the
    // activity.
    rlTab1View.setOnClickListener(null);
    rlTab1View = null;
    rlTab2View.setOnClickListener(null);
    rlTab2View = null;
  }
}
