/*
 * Lists up to four process entries, each with a circular image, a title and an arrow icon.
 * getItemCount caps the count at four. onBindViewHolder treats the last counted position
 * specially: its arrow is hidden and tapping its row opens ProceedActivity. When exactly four
 * entries are shown, that row's title is also replaced by a fixed label. Images load through the
 * shared ImageLoader straight into the view.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.ui.activity.ProceedActivity;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProceedAdapter extends RecyclerView.Adapter<ProceedAdapter.InfoHolder> {
    private List<BaseImageData> infoModelList;
    private Context mContext;
    /**
     * Edge length in pixels applied to the round image's width and height on each bind.
     */
    private int itemSize;

    public ProceedAdapter(Context context, List<BaseImageData> infoModels, int itemSize) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.itemSize = itemSize;
    }

    public InfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new InfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_proceed_1, viewGroup, false));
    }

    public void onBindViewHolder(InfoHolder infoHolder,  int position) {
        View view = infoHolder.itemView;
        ViewGroup.LayoutParams layoutParams = infoHolder.infoImageView.getLayoutParams();
        layoutParams.width = this.itemSize;
        layoutParams.height = this.itemSize;
        // A null entry leaves the row as last bound, apart from the image size.
        if (this.infoModelList.get(position) != null && getItemCount() != 0) {
            final BaseImageData baseImageData = this.infoModelList.get(position);
            // Options come from ImageLoadOptions, built with the given drawable. displayImage
            // loads straight into the view, so no tag check is done here.
            ImageLoader.getInstance().displayImage(baseImageData.getImg(), infoHolder.infoImageView, ImageLoadOptions.getOptions(R.drawable.whole_proceed));
            infoHolder.tvInfoTitle.setText(baseImageData.getTitle());
            // Only the last counted position acts as the entry point. With six entries the count
            // is four and position 3 is last: it has no arrow, shows "全部流程" instead of its own
            // title, and opens ProceedActivity on tap. With three entries, position 2 is last and
            // keeps its own title.
            if (position == getItemCount() - 1) {
                infoHolder.ivArrow.setVisibility(View.GONE);
                if (getItemCount() == 4) {
                    infoHolder.tvInfoTitle.setText("全部流程");
                }

                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(ProceedAdapter.this.mContext, ProceedActivity.class);
                        ProceedAdapter.this.mContext.startActivity(intent);
                    }
                });
            } else {
                // A holder reused from the last position gets its arrow back and loses the click.
                infoHolder.ivArrow.setVisibility(View.VISIBLE);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * Caps rows at four. Sizes 0 to 3 pass through, any larger size gives 4, and a null list gives
     * 0.
     */
    public int getItemCount() {
        int count = 0;
        if (this.infoModelList != null) {
            int size = this.infoModelList.size();
            if (size > 3) {
                size = 4;
            }
            count = size;
        }

        return count;
    }

    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final CircleImageView infoImageView;
        public final TextView tvInfoTitle;
        public final ImageView ivArrow;

        public InfoHolder(View view) {
            super(view);
            this.infoImageView = view.findViewById(R.id.iv_proceed);
            this.tvInfoTitle = view.findViewById(R.id.tv_proceed_name);
            this.ivArrow = view.findViewById(R.id.iv_arrow);
        }
    }
}
