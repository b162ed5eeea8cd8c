/*
 * Routes taps on RecyclerView rows to a single OnItemClickListener, passing the tapped row's
 * adapter position. One helper is stored per RecyclerView under the item_click_support tag id, so
 * later addTo calls return the existing helper. Rows already on screen get the shared click
 * listener when a listener is set, and rows attached later get it from the attach-state callback.
 */
package com.dravelor.xiaqihui.ui.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravelor.xiaqihui.R;

/**
 * Row clicks for a RecyclerView. It is kept as the view's tag, so adding it again returns the
 * same helper.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while no listener is set. The position is read from the view's
            // holder at tap time, so it reflects any inserts and removals made since the row was
            // bound.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only rows attached after a listener is set are wired here. Rows already on screen
            // are wired by the loop in setOnItemClickListener.
            if (mOnItemClickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Storing the helper as the tag lets addTo find it again, so a second attach listener is
        // never added to the same list.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Children that are already attached never pass through the attach callback again, so they
        // are wired directly here. Every row shares mOnClickListener, so a new listener takes
        // effect for all rows at once.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
        return this;
    }
}
