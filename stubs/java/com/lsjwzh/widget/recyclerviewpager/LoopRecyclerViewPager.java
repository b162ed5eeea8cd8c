/*
 * Stand-in for LoopRecyclerViewPager, which recyclerviewpager 1.0.8 (the newest on Maven Central)
 * lacks: the served RecyclerViewPager over an adapter that repeats the real one without end, so
 * paging on from the last page shows the first. Positions stay raw; callers take them modulo
 * their count.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LoopRecyclerViewPager extends RecyclerViewPager {

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final LoopAdapter loopAdapter = new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        scrollToPosition(loopAdapter.middle());
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                loopAdapter.notifyDataSetChanged();
                scrollToPosition(loopAdapter.middle());
            }
        });
    }

    private static class LoopAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * A position near the middle that shows the first page.
         */
        int middle() {
            int count = adapter.getItemCount();
            return count > 1 ? getItemCount() / 2 - (getItemCount() / 2) % count : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, position % adapter.getItemCount());
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position % adapter.getItemCount());
        }

        @Override
        public int getItemCount() {
            int count = adapter.getItemCount();
            return count > 1 ? Integer.MAX_VALUE / 2 : count;
        }
    }
}
