/*
 * Keeps the host activity's status bar in step with this fragment: each time the view is created
 * or the fragment is shown again, it reapplies transparency using isDark(), which subclasses
 * override and which defaults to true. A subclass that calls setHasCustomTitle before
 * onViewCreated also gets that view's top padding set to the status bar height. The title string
 * is only stored and returned.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.StatusBarUtil;

/**
 * Fragment基类
 */

public class BaseFragment extends Fragment {

    private String title = "";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("appdebug", "onHiddenChanged_isDark=" + isDark());
        // Only showing the fragment reapplies the status bar; hiding it changes nothing here.
        if (!hidden) {
            handleStatusBar();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("appdebug", "onViewCreated_isDark=" + isDark());
        handleStatusBar();
        // hasCustomTitle is false unless setHasCustomTitle ran before this point, for example in
        // onCreateView; a later call does not pad the title.
        if (hasCustomTitle) {
            setTitlePadding(customTitle);
        }
    }

    /**
     * 刷新状态栏
     */
    protected void handleStatusBar() {
        Log.e("appdebug", "刷新浸染式效果isDark=" + isDark());
        Log.e("appdebug", "刷新沉浸式效果");
        //当展示在屏幕上时，判断状态栏
        StatusBarUtil.setActivityStatusBarTransparency(getActivity(), isDark());
    }

    /**
     * 默认为浅状态栏，如果是深色就返回 false
     *
     * @return
     */
    protected boolean isDark() {
        return true;
    }

    private boolean hasCustomTitle;
    private View customTitle;

    protected void setHasCustomTitle(boolean hasCustomTitle, View customTitle) {
        this.hasCustomTitle = hasCustomTitle;
        this.customTitle = customTitle;
    }

    protected void setTitlePadding(View customTitle) {
        if (customTitle != null) {
            // Only the top padding changes, and it is set rather than added, so repeated calls
            // leave it at the status bar height.
            customTitle.setPadding(customTitle.getPaddingLeft(),
                    DisplayUtil.getStatusBarHeight(getActivity()),
                    customTitle.getPaddingRight(), customTitle.getPaddingBottom());
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
