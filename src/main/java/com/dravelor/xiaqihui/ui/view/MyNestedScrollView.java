/*
 * Nested scroll container with three additions. When armed by setAddBottomView(true), it appends
 * the item_bottom layout to its last child the first time scrolling reaches the very end. A mostly
 * sideways drag is left to the children instead of being intercepted. scrollTo keeps the offset at
 * zero or above and reports the resulting offset to the listener.
 */
package com.dravelor.xiaqihui.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravelor.xiaqihui.R;

public class MyNestedScrollView extends NestedScrollView {

    private OnScrollChangeListener listener;
    /**
     * Cleared once the end is reached; setting it to true again would add another footer at the
     * next end.
     */
    private boolean toAddView = false;
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public MyNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAddBottomView(boolean toAddView) {
        this.toAddView = toAddView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        ViewGroup view = (ViewGroup) getChildAt(getChildCount() - 1);

        int d = view.getBottom();
        // d is how far the content's bottom lies below the visible bottom; e.g. a child bottom of
        // 2400 with a height of 1600 and a scrollY of 800 gives 0.
        d -= (getHeight() + getScrollY());

        // Once scrolled to the very end, append the bottom footer a single time
        if (d == 0 && toAddView) {
            if (view instanceof LinearLayout) {
                view.addView(LayoutInflater.from(getContext()).inflate(R.layout.item_bottom, view, false));
            } else if (view instanceof android.widget.RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                view.addView(LayoutInflater.from(getContext()).inflate(R.layout.item_bottom, view, false), layoutParams);
            }
            toAddView = false;
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    // Mostly horizontal moves are not intercepted, so children can handle them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for every later move in the gesture.
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = Math.abs(x - mDownPosX);
                final float deltaY = Math.abs(y - mDownPosY);
                // E.g. a move of 30px across and 10px down returns false here; equal distances
                // fall through to the parent's own check.
                if (deltaX > deltaY) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // A negative offset becomes 0, and super is skipped when the offset would not change.
        if (y < 0) {
            y = 0;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // The listener receives the offset on every call, including calls that did not move.
        if (listener != null) {
            this.listener.scrollDistanceY(getScrollY());
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface OnScrollChangeListener {
        void scrollDistanceY(float distance);
    }
}
