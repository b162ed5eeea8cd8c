/*
 * Shows past search keywords as a plain text list, binding each HistoryRecord's keywords into its
 * row's single TextView.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.HistoryRecord;

import java.util.List;

public class SearchHistoryListAdapter extends RecyclerView.Adapter<SearchHistoryListAdapter.InfoHolder> {

    private Context mContext;
    private List<HistoryRecord> historyList;

    public SearchHistoryListAdapter(Context context, List<HistoryRecord> infoModels) {
        historyList = infoModels;
        mContext = context;
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        return new InfoHolder(holderView);
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, final int position) {
        View itemInfoView = holder.itemView;
        // The list is read at bind time, so changes to it appear only after the owner notifies the
        // adapter.
        holder.tv.setText(historyList.get(position).getKeyWords());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return historyList == null ? 0 : historyList.size();
    }

    /**
     * Looks up the row's TextView once per inflated view so later binds skip the search.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final TextView tv;

        public InfoHolder(View itemInfoView) {
            super(itemInfoView);
            tv = itemInfoView.findViewById(R.id.tv);

        }
    }
}
