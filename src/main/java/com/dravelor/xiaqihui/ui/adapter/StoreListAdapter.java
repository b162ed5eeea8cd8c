/*
 * Feeds a RecyclerView with one header row naming the current city, followed by one plain text row
 * per CityData in the store list. getItemViewType separates position 0 from the rest, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills each row from the
 * fields set through setStoreList and setHeaderData. The header reads currentCity and isService,
 * so setHeaderData must have been called before the header row is bound.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CityData;

import java.util.List;

/**
 * Position 0 is always the header showing the current city. Positions 1..n show storeList
 * entries 0..n-1.
 */
public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setStoreList is called; getItemCount then still reports the header row alone.
     */
    private List<CityData> storeList;
    private Context mContext;
    private CityData currentCity;
    /**
     * Compared with 1 when the header is bound: 1 shows the bare city name, and any other value
     * appends a fixed suffix to it.
     */
    private int isService;

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder; any type other
     * than ITEM_TYPE_HEADER gets the text row layout.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_STORE = 2;


    public StoreListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference and rebinds every row, the header included.
     */
    public void setStoreList(List<CityData> objects) {
        storeList = objects;
        notifyDataSetChanged();
    }

    /**
     * Only stores the values without notifying; the header shows them on its next bind, for
     * example after setStoreList calls notifyDataSetChanged.
     */
    public void setHeaderData(CityData city,int service){
        currentCity=city;
        isService=service;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == ITEM_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_city_select, parent, false);
            viewHolder = new HeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            viewHolder = new InfoHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
     // Dispatches on the holder class, which follows the split made in getItemViewType.
     if (holder instanceof HeaderHolder){
         HeaderHolder headerHolder= (HeaderHolder) holder;
         if (isService==1){
             headerHolder.tv_current_city.setText(currentCity.getCityName());
         }else {
             headerHolder.tv_current_city.setText(currentCity.getCityName()+"  (暂未开通服务)");
         }
     }else if (holder instanceof  InfoHolder){
         InfoHolder infoHolder= (InfoHolder) holder;
         // Shifted by one for the header: position 3 reads storeList.get(2).
         infoHolder.tv.setText(storeList.get(position-1).getCityName());
         // Colour and size are set in code on every bind, so here the text row is always 16sp in
         // text_black, whatever the item_text layout declares.
         infoHolder.tv.setTextColor(mContext.getResources().getColor(R.color.text_black));
         infoHolder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
     }
    }

    @Override
    public int getItemCount() {
        // One more than the list size, to make room for the header: a null list gives 1, and a
        // list of 3 gives 4.
        return storeList==null?1:storeList.size() +1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_STORE;
        }
    }

    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final TextView tv;
        public InfoHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView tv_current_city;
        public HeaderHolder(View view) {
            super(view);
            tv_current_city = view.findViewById(R.id.tv_current_city);
        }
    }

}
