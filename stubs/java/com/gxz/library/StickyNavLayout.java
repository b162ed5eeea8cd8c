/*
 * Stand-in for StickyNavLayout (not served on Maven Central): a vertical layout of a top view
 * (id_stickynavlayout_topview), an indicator and a pager. Scrolling the pager's list up first
 * scrolls the top view away until the indicator sticks at the top; scrolling down brings it back
 * once the list is at its start. The listener hears how far the top view is scrolled (0 to 1).
 */
package com.gxz.library;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    public interface onStickStateChangeListener {
        void isStick(boolean isStick);

        void scrollPercent(float percent);
    }

    private onStickStateChangeListener listener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnStickStateChangeListener(onStickStateChangeListener listener) {
        this.listener = listener;
    }

    private int topHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    /**
     * The pager below the top view gets the whole height, so that it fills the screen once the
     * top view is scrolled away.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 2) {
            View pager = getChildAt(getChildCount() - 1);
            int height = MeasureSpec.getSize(heightMeasureSpec) - getChildAt(getChildCount() - 2).getMeasuredHeight();
            pager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), topHeight() + MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hide = dy > 0 && getScrollY() < topHeight();
        boolean show = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hide || show) {
            int y = Math.max(0, Math.min(topHeight(), getScrollY() + dy));
            consumed[1] = y - getScrollY();
            scrollTo(0, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && topHeight() > 0) {
            listener.scrollPercent(t / (float) topHeight());
            listener.isStick(t >= topHeight());
        }
    }
}
