/*
 * Draws a copy of the current section header over the top of a RecyclerView. onDrawOver walks back
 * from the first visible adapter position to the nearest row whose view type is registered and
 * whose creator accepts that position. It binds that row into a private holder and draws it at the
 * top, shifting it up by the overlap when the next header row reaches it. The holder and the last
 * bound position are kept across frames and rebuilt only when the view type or the position
 * changes.
 */
package com.dravelor.xiaqihui.ui.custom;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the header of the section at the top of the list drawn over it, pushed up by the next
 * header as it arrives. Headers are the rows whose view type is registered here.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }

    /**
     * Maps a view type to its creator. A type without an entry never pins.
     */
    private final SparseArray<PinnedHeaderCreator> mTypePinnedHeaderFactories = new SparseArray<>();
    private RecyclerView.ViewHolder mPinnedHolder;
    /**
     * Position last bound into mPinnedHolder, or -1 when the holder is new and not yet bound.
     */
    private int mPinnedPosition = -1;

    public void registerTypePinnedHeader(int itemType, PinnedHeaderCreator pinnedHeaderCreator) {
        mTypePinnedHeaderFactories.put(itemType, pinnedHeaderCreator);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        // Adapter position of the top child. If it is NO_POSITION (-1), the backward search finds
        // nothing and nothing is drawn.
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = findPinnedHeaderPosition(parent, adapter, first);
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(parent, adapter, headerPosition);
        int offset = 0;
        // Starting from the second child, the first header row below the top sets the push-up.
        // With a header height of 40, a row top at 25 gives an offset of -15, while a top of 60
        // gives 0.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isPinnedHeader(parent, adapter, position)) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    private int findPinnedHeaderPosition(RecyclerView parent, RecyclerView.Adapter adapter, int from) {
        // Scans backwards one position at a time, asking the creator about each registered type.
        // Returns -1 when no header lies at or above from.
        for (int position = from; position >= 0; position--) {
            if (isPinnedHeader(parent, adapter, position)) {
                return position;
            }
        }
        return -1;
    }

    private boolean isPinnedHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        PinnedHeaderCreator creator = mTypePinnedHeaderFactories.get(adapter.getItemViewType(position));
        // A creator can refuse a single position even when its view type is registered.
        return creator != null && creator.create(parent, position);
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        // A holder is created only when none exists or the view type differs. Resetting
        // mPinnedPosition forces the bind below.
        if (mPinnedHolder == null || mPinnedHolder.getItemViewType() != viewType) {
            mPinnedHolder = adapter.createViewHolder(parent, viewType);
            mPinnedPosition = -1;
        }
        if (mPinnedPosition != position) {
            adapter.bindViewHolder(mPinnedHolder, position);
            mPinnedPosition = position;
        }
        View header = mPinnedHolder.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive fixed layout height is measured exactly. Wrap or match heights, or missing
        // params, are measured unbounded so the header takes its content height, while the width
        // always matches the list.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), heightSpec);
        // The header is laid out at 0,0, so the canvas translate in onDrawOver alone places it.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
