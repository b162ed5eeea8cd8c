/*
 * Feeds an AdapterView from a list of filter choices. setDataList swaps the list reference and
 * redraws. Each item's selected flag decides how its row looks, so a change made with
 * FilterItemData.setSelected shows only after a notifyDataSetChanged.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.FilterItemData;

import java.util.List;

/**
 * The choices of one filter tab; the chosen one is shown selected.
 */
public class FiltrateAdapter extends BaseAdapter {
    private final Context mContext;
    private List<FilterItemData> dataList;

    public FiltrateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show after the next notify.
     */
    public void setDataList(List<FilterItemData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setDataList the list is null, which counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public FilterItemData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is offered for reuse; the TextView is looked up on every
        // call, as there is no holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filtrate, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        FilterItemData item = getItem(position);
        tvName.setText(item.getName());
        // Set on every call, because a reused view may still carry the previous item's selected
        // state.
        tvName.setSelected(item.isSelected());
        return convertView;
    }
}
