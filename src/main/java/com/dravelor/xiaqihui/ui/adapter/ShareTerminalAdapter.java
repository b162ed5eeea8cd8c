/*
 * Shows share targets as an icon and a name, taking both from two parallel arrays indexed by
 * adapter position.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;

public class ShareTerminalAdapter extends RecyclerView.Adapter<ShareTerminalAdapter.ShareTerminalHolder> {

    private Context mContext;
    /**
     * Parallel to shareTerminalName: entry i is the icon for name i.
     */
    private int[] imageResId;
    private String[] shareTerminalName;

    public ShareTerminalAdapter(Context context, String[] shareTerminalName, int[] imageResId) {
        this.shareTerminalName = shareTerminalName;
        this.imageResId = imageResId;
        mContext = context;
    }

    @Override
    public ShareTerminalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_terminal, parent, false);
        return new ShareTerminalHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareTerminalHolder holder, final int position) {
        View itemInfoView = holder.itemView;

        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both arrays are read at the same position, so imageResId needs at least as many entries
        // as shareTerminalName or binding throws ArrayIndexOutOfBoundsException.
        holder.ivShare.setImageResource(imageResId[position]);
        holder.tvShareTitle.setText(shareTerminalName[position]);

    }

    @Override
    public int getItemCount() {
        // The row count comes from the names array alone, so that array must not be null; no null
        // check is made here.
        return shareTerminalName.length;
    }

    public static class ShareTerminalHolder extends RecyclerView.ViewHolder {
        public final ImageView ivShare;
        public final TextView tvShareTitle;

        public ShareTerminalHolder(View itemInfoView) {
            super(itemInfoView);
            ivShare = itemInfoView.findViewById(R.id.iv_share);
            tvShareTitle = itemInfoView.findViewById(R.id.tv_share_title);

        }
    }
}
