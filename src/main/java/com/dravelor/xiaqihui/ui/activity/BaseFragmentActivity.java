/*
 * Base activity that, on every resume, makes the status bar transparent and pads a registered
 * title view down below it. In onCreate, subclasses call setHasCustomTitle or setHasViewTitle to
 * register that view and choose the padding mode. They override isDark to choose the status bar
 * style, and can call setDarkSetNeeded(false) to skip both steps. isShowPadding keeps the result
 * of the last status-bar call for subclasses to read.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.StatusBarUtil;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean hasCustomTitle;
    private boolean isView;
    public boolean isShowPadding;
    private boolean isNeedSetDark = true;
    private View customTitle;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume rather than once, so the bar style and the title padding are applied
        // again every time the activity returns to the front.
        if (isNeedSetDark) {
            handleStatusBar();
            setViewPadding(customTitle);
        }
    }

    protected void handleStatusBar() {
        Log.e("debugtag", "activity类--isDark=" + isDark());
        isShowPadding = StatusBarUtil.setActivityStatusBarTransparency(this, isDark());
    }

    protected boolean isDark() {
        return true;
    }

    protected void setDarkSetNeeded(boolean isNeedSetDark) {
        this.isNeedSetDark = isNeedSetDark;
    }

    protected void setHasCustomTitle(boolean hasCustomTitle, View customTitle) {
        this.hasCustomTitle = hasCustomTitle;
        this.customTitle = customTitle;
    }

    protected void setHasViewTitle(boolean hasView, View customTitle) {
        this.isView = hasView;
        this.customTitle = customTitle;
    }

    protected void setViewPadding(View customTitle) {
        if (customTitle != null) {
            int reset = 0;
            // A custom title gets exactly the status bar height. A view title gets that height
            // plus 14dp. With neither flag the top padding is reset to 0, and if both are set the
            // custom title wins. Left, right and bottom padding are kept.
            if (hasCustomTitle) {
                reset = DisplayUtil.getStatusBarHeight(this);
            } else if (isView) {
                reset = DisplayUtil.getStatusBarHeight(this) + DisplayUtil.dip2px(customTitle.getContext(), 14);
            }
            customTitle.setPadding(customTitle.getPaddingLeft(), reset, customTitle.getPaddingRight(), customTitle.getPaddingBottom());
        }
    }

}
