/*
 * Lists process articles as numbered rows, each with a title and an intro, on alternating white
 * and main_bg backgrounds. onBindViewHolder derives both the stripe and the two-digit number from
 * the position alone, so they stay in sequence however rows are reused.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.ArticleData;

import java.util.List;

public class ProceedPageAdapter
        extends RecyclerView.Adapter<ProceedPageAdapter.InfoHolder> {
    /**
     * Articles shown in order; a null list counts as no rows.
     */
    private List<ArticleData> infoModelList;
    private Context mContext;

    public ProceedPageAdapter(Context context, List<ArticleData> infoModels) {
        this.infoModelList = infoModels;
        this.mContext = context;
    }

    public InfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new InfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_proceed, viewGroup, false));
    }

    public void onBindViewHolder(InfoHolder infoHolder, int position) {
        ArticleData item = this.infoModelList.get(position);
        // A null entry leaves the row's texts, background and number as they were last bound.
        if (item != null) {
            infoHolder.tvProceedName.setText(item.getTitle());
            infoHolder.tvProceedDesc.setText(item.getIntro());

            // Even positions get white and odd ones main_bg, so row 0 is white and row 1 is
            // tinted. Both branches set a colour, so a reused row never keeps the wrong stripe.
            if (position % 2 == 0) {
                infoHolder.llProceedItem.setBackgroundColor(this.mContext.getColor(R.color.white));
            } else {
                infoHolder.llProceedItem.setBackgroundColor(this.mContext.getColor(R.color.main_bg));
            }

            // Numbers start at 1 and are padded to two digits below ten. Position 0 shows "01",
            // position 8 shows "09", position 9 shows "10", and position 99 shows "100".
            int number = (position + 1);
            if (position < 9) {
                infoHolder.tvProceedNumber.setText("0" + number);
            } else {
                infoHolder.tvProceedNumber.setText(String.valueOf(number));
            }
        }
    }

    public int getItemCount() {
        return this.infoModelList == null ? 0 : this.infoModelList.size();
    }

    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final TextView tvProceedName;
        public final TextView tvProceedNumber;
        public final TextView tvProceedDesc;
        public final LinearLayout llProceedItem;

        public InfoHolder(View view) {
            super(view);
            this.tvProceedName = view.findViewById(R.id.tv_proceed_name);
            this.tvProceedNumber = view.findViewById(R.id.tv_proceed_number);
            this.tvProceedDesc = view.findViewById(R.id.tv_proceed_desc);
            this.llProceedItem = view.findViewById(R.id.ll_proceed_item);
        }
    }
}
