/*
 * onScrolled spots a downward scroll that reaches the bottom, loadMore checks that loading is
 * enabled, idle and has a listener before calling it, and the caller closes the cycle with
 * notifyData once new rows are in the adapter.
 */
package com.dravelor.xiaqihui.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks for the next page when its end is scrolled into view, while load-more
 * is on. notifyData refreshes the rows and ends the loading state.
 */
public class RefreshRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void loadMoreListener();
    }

    private boolean loadMoreEnable;
    /**
     * Set before calling the listener and cleared only in notifyData, so no second request goes
     * out until notifyData is called.
     */
    private boolean isLoadingMore;
    private OnLoadMoreListener onLoadMoreListener;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 is a downward scroll and canScrollVertically(1) false means the last row
                // is in view; this fires on every such scroll event, hence the guard in loadMore.
                if (dy > 0 && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (loadMoreEnable && !isLoadingMore && onLoadMoreListener != null) {
            // Set before the callback, so a listener that calls notifyData at once leaves the flag
            // cleared.
            isLoadingMore = true;
            onLoadMoreListener.loadMoreListener();
        }
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void notifyData() {
        isLoadingMore = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
