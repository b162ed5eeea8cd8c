/*
 * Shows service categories in a grid of square image tiles with titles, loading each image through
 * Universal Image Loader with the default options. Each bind recomputes the tile size from the
 * screen width.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceCategoryListAdapter extends RecyclerView.Adapter<ServiceCategoryListAdapter.InfoHolder> {

    private Context mContext;
    private List<BaseImageData> infoModelList;

    public ServiceCategoryListAdapter(Context context, List<BaseImageData> infoModels) {
        infoModelList = infoModels;
        mContext = context;
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false);
        return new InfoHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {

        ViewGroup.LayoutParams lp = holder.infoImageView.getLayoutParams();
        DisplayMetrics dm = DisplayUtil.getWindowDisplayMetrics(mContext);
        int width = dm.widthPixels;
        int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding_1);
        // spanCount only feeds the spacing term; the divisor is the literal 4f. With a 1080px
        // screen and 10px spacing, (1080 - 90) / 4 = 247.5, truncated to 247, and the height
        // copies it.
        int spanCount = 4;
        lp.width = (int) ((width - spacing * (spanCount +5)) / 4f);
        lp.height = lp.width;

        // A null entry skips the image and title binding.
        if (infoModelList.get(position) != null) {
            BaseImageData baseImageData = infoModelList.get(position);
            ImageLoader.getInstance().displayImage(baseImageData.getImg(), holder.infoImageView, ImageLoadOptions.getOptionsDefault());
            holder.tvInfoTitle.setText(baseImageData.getName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        int count = infoModelList == null ? 0 : infoModelList.size();
        return count;
    }

    /**
     * Looks up the tile's image and title views once per inflated view so later binds skip the
     * search.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final ImageView infoImageView;
        public final TextView tvInfoTitle;

        public InfoHolder(View itemInfoView) {
            super(itemInfoView);
            infoImageView = itemInfoView.findViewById(R.id.iv_info);
            tvInfoTitle = itemInfoView.findViewById(R.id.tv_service_title);

        }
    }
}
