/*
 * Horizontal looping pager that can advance itself and scales each item by its distance from the
 * centre slot. setSlideAuto starts a Timer whose task runs every five seconds after a five-second
 * delay and sends a message to MyHandler. MyHandler then smooth-scrolls to the next position on
 * the handler's thread. The scroll listener added in init resizes the visible children on every
 * scroll, with mScale as the size of an item one slot away. Detaching cancels the timer, and
 * attaching restarts it while auto slide is set.
 */
package com.dravelor.xiaqihui.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewPager extends LoopRecyclerViewPager {
    private float mScale = DEFAULT_SCALE;
    private static final float DEFAULT_SCALE = 0.93f;
    private MyHandler mHandler;
    private final static int CHANGE_ITEM = 1;
    private Timer mTimer;
    private boolean mIsSlideAuto;

    public AdViewPager(Context context) {
        super(context);
        init();
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSlideAuto(boolean isSlideAuto) {
        mIsSlideAuto = isSlideAuto;
        // The old timer is stopped first, so calling this again, as onAttachedToWindow does, never
        // leaves two tasks running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mIsSlideAuto) {
            // A cancelled Timer cannot be scheduled again, so a new one is built each time.
            mTimer = new Timer();
            // The handler belongs to the calling thread, so ticks from the Timer's own thread are
            // handled there and the scroll does not run on the timer thread.
            mHandler = new MyHandler(this);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mIsSlideAuto) {
                        mHandler.sendEmptyMessage(CHANGE_ITEM);
                    }
                }
            }, 5000, 5000);
        }
    }

    /**
     * The timer stops while the pager is off the window and starts again when it comes back, so
     * a closed screen leaves no timer running.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsSlideAuto) {
            setSlideAuto(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Takes effect on the next scroll; a value of 1 would leave every item at full size.
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private static class MyHandler extends Handler {

        /**
         * Weak, so a queued message does not keep the pager alive.
         */
        WeakReference<AdViewPager> weakReference;

        MyHandler(AdViewPager viewPager) {
            this.weakReference = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdViewPager viewPager = weakReference.get();
            // Moves one item forward from the current position, and only while there are items
            // laid out.
            int currentItem = viewPager.getCurrentPosition();
            if (viewPager.getChildCount() != 0) {
                currentItem += 1;
                viewPager.smoothScrollToPosition(currentItem);
            }
        }
    }

    private void init() {

        // Horizontal and not reversed, so items run left to right.
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        setLayoutManager(layout);
        setHasFixedSize(true);

        addOnScrollListener(getScrollListener());
    }

    @NonNull
    private OnScrollListener getScrollListener() {
        return new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = getChildCount();
                // A layout with no items, after the data is cleared, has nothing to scale.
                if (childCount == 0) {
                    return;
                }
                // padding is the gap beside a centred item, taken from the first child's width;
                // e.g. a 1000px pager with 800px items gives 100.
                int width = getChildAt(0).getWidth();
                int padding = (getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    float rate = 0;

                    // Left of the slot: with the example above, rate goes from 0 at left 100 to 1
                    // at left -700, shrinking the item from 1 toward mScale; e.g. left -300 gives
                    // rate 0.5 and, with 0.93, a scale of 0.965.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - (1 - mScale) * rate);
                        v.setScaleX(1 - (1 - mScale) * rate);
                    } else {
                        // Right of the slot: rate is near 1 just past left 100 and 0 at left 900
                        // or beyond, so the item grows from mScale to 1 as it nears the centre;
                        // e.g. left 500 gives rate 0.5 and a scale of 0.965.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(mScale + (1 - mScale) * rate);
                        v.setScaleX(mScale + (1 - mScale) * rate);
                    }
                }
            }
        };
    }
}
