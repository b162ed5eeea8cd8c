/*
 * Lists design team members, each row showing an avatar, a name, a job name, an optional recommend
 * label and a nested horizontal strip of case images. On each bind, the member's case list is
 * reduced to image addresses, and a new AppraiseImagetAdapter in remote mode is installed on the
 * row's inner RecyclerView. That inner list gets a fresh layout manager, one spacing decoration
 * and a click handler that opens ImageEditScanActivity at the tapped position with the full
 * address list. Tile size is derived from the screen width on every bind.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.ui.activity.ImageEditScanActivity;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DesignTeamAdapter extends RecyclerView.Adapter<DesignTeamAdapter.DesignTeamHolder> {

    private List<DesignTeamItem> infoModelList;
    private Context mContext;

    public DesignTeamAdapter(Context context, List<DesignTeamItem> infoModels) {
        this.infoModelList = infoModels;
        this.mContext = context;

    }

    @Override
    public DesignTeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_design_team, parent, false);
        return new DesignTeamHolder(view);
    }

    @Override
    public void onBindViewHolder(DesignTeamHolder holder, int position) {
        DesignTeamItem data = infoModelList.get(position);
        if (data != null) {
            //展示案例图片
            final List<String> imgs = getImgList(data.getCase_list());
            setImgs(imgs, holder.recyclerview);
            ImageLoader.getInstance().displayImage(data.getAvatar(), holder.civHeader, ImageLoadOptions.getOptions(R.drawable.header_default));
            holder.tvDesigner.setText(data.getName());
            holder.tvDesignPosition.setText(data.getJob_name());
            // Only is_recommend equal to 1 shows the label; any other value hides it and frees its
            // space.
            holder.tvRecommend.setVisibility(data.getIs_recommend() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the case order and copies each getImg value as is, nulls included. A null case list
     * fails at the loop, because it is iterated without a check.
     */
    private List<String> getImgList(List<CaseData> baseImageDatas) {
        List<String> imgs = new ArrayList<>();
        for (CaseData a : baseImageDatas) {
            imgs.add(a.getImg());
        }
        return imgs;
    }

    private void setImgs(final List<String> imgs, RecyclerView recyclerView) {
        // One tile is a third of the screen width, minus two thirds of twice size_12 and two
        // thirds of twice grid_spacing_padding, so three tiles and their gaps fit across. For
        // example, with a 1080px screen, size_12 of 36px and spacing of 12px: 360 - 24 - 8 = 328px
        // wide, and 328 * 0.62 gives 203px tall.
        final int width = (int) ((float) DisplayUtil.getWindowDisplayMetrics(mContext).widthPixels / 3 - (float) mContext.getResources().getDimensionPixelSize(R.dimen.size_12) * 2 / 3 - (float) mContext.getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding) * 2 / 3);
        int height = (int) ((float) width * 0.62f);
        // getImgList never returns null, so in practice only an empty case list hides the strip.
        if (imgs == null || imgs.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            final AppraiseImagetAdapter imageAdapter = new AppraiseImagetAdapter(mContext, imgs, width, height);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Any decoration left at index 0 from an earlier bind of this recycled row is removed
            // first, so spacing does not pile up.
            if (recyclerView.getItemDecorationCount() > 0) {
                RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
                if (itemDecorationAt != null) {
                    recyclerView.removeItemDecoration(itemDecorationAt);
                }
            }
            // The span count passed to the decoration is the number of images in this row.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(imgs.size(), mContext.getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding), false));
            recyclerView.setAdapter(imageAdapter);
            // The listener is set on every bind, so it captures this row's own address list rather
            // than one from a previous bind.
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    Intent intent = new Intent(mContext, ImageEditScanActivity.class);
                    intent.putExtra("position", position);
                    // The cast holds because getImgList always builds an ArrayList.
                    intent.putStringArrayListExtra("imagelist", (ArrayList<String>) imgs);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    public static class DesignTeamHolder extends RecyclerView.ViewHolder {
        CircleImageView civHeader;
        TextView tvDesigner;
        TextView tvRecommend;
        TextView tvDesignPosition;
        RecyclerView recyclerview;

        public DesignTeamHolder(View view) {
            super(view);
            civHeader = view.findViewById(R.id.civ_header);
            tvRecommend = view.findViewById(R.id.tv_recommend);
            tvDesigner = view.findViewById(R.id.tv_designer);
            tvDesignPosition = view.findViewById(R.id.tv_design_position);
            recyclerview = view.findViewById(R.id.recyclerview);
        }
    }
}
