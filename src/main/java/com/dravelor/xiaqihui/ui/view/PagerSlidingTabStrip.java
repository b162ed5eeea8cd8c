/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontal LinearLayout,
 * colours the selected tab and paints a short bar under it. setViewPager puts a listener on the
 * pager whose onPageSelected updates currentPosition, recolours and redraws, then forwards every
 * event to the listener given through setOnPageChangeListener. Tabs are built only in
 * notifyDataSetChanged, so a change to the adapter's pages or titles shows only after it is
 * called.
 */
package com.dravelor.xiaqihui.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;

/**
 * Tabs over a ViewPager, titled by its adapter's getPageTitle, with a line under the current one.
 * A tap selects the page; the page listener set here hears the pager's changes.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in page order, so child i is page i; updateTabStyles casts every
     * child to TextView and onDraw finds the tab by currentPosition.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Receives the pager's events second-hand, because the strip puts its own listener on the
     * pager; while null they are not forwarded.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private boolean shouldExpand;
    /**
     * Index of the selected page, taken from the pager when tabs are built and on each
     * onPageSelected.
     */
    private int currentPosition;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, which lets weighted tabs
        // share it when shouldExpand is on.
        setFillViewport(true);
        // A view group skips onDraw unless told otherwise, and onDraw paints the indicator.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(context.getResources().getColor(R.color.base_color));
    }

    /**
     * The pager's adapter should already be set, since the tabs are built at the end of this call
     * from that adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // State is updated before the recolour and the redraw, both of which read
                // currentPosition.
                currentPosition = position;
                updateTabStyles();
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs now and highlights the pager's current item.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Tabs share the width when true. The titles are read again from the adapter.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Old tabs go first, so with no pager or adapter the strip is left empty rather than
        // stale.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 16dp of side padding; at density 3 that is 48 pixels.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the pager to another page fires onPageSelected, which moves the
                    // highlight; the tab itself changes no style.
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the width equally; otherwise each tab is as wide as its
            // title plus padding and the strip can scroll.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The tabs are new, so the highlight is taken afresh from the pager.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Only the tab at currentPosition gets base_color, the same colour as the indicator
            // paint.
            tab.setTextColor(getResources().getColor(i == currentPosition ? R.color.base_color : R.color.text_black));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index with no tab, for example before any tabs exist, and
        // then nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // 2dp tall at the bottom edge, from the tab's left to its right in container
            // coordinates, so it scrolls with the tabs; it jumps on page selection and does not
            // follow a swipe.
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
