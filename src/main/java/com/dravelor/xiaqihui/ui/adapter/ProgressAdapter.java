/*
 * Lists work steps in order, each with a step number, an icon, its name and a status line. Status
 * 2 is drawn in the base color with its finish time, status 1 shows as in progress in gray, and
 * any other value shows as not started in gray. Each bind sizes the icon as a square from the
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
import com.dravelor.xiaqihui.model.ProgressData;
import com.dravelor.xiaqihui.utils.DisplayUtil;

import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.InfoHolder> {

    private Context mContext;
    private List<ProgressData> infoModelList;

    public ProgressAdapter(Context context, List<ProgressData> infoModels) {
        infoModelList = infoModels;
        mContext = context;
    }

    public static class InfoHolder extends RecyclerView.ViewHolder {
        ImageView ivProceed;
        TextView tvProceedStep;
        TextView tvProName;
        TextView tvProState;

        public InfoHolder(View itemInfoView) {
            super(itemInfoView);
            ivProceed = itemInfoView.findViewById(R.id.iv_proceed);
            tvProceedStep = itemInfoView.findViewById(R.id.tv_proceed_step);
            tvProName = itemInfoView.findViewById(R.id.tv_pro_name);
            tvProState = itemInfoView.findViewById(R.id.tv_pro_state);

        }
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_proceed, parent, false);
        return new InfoHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {

        ViewGroup.LayoutParams lp = holder.ivProceed.getLayoutParams();
        DisplayMetrics dm = DisplayUtil.getWindowDisplayMetrics(mContext);
        int width = dm.widthPixels;
        int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding_1);
        // The icon is a third of the screen width left after eleven spacings. With a 1080px screen
        // and 10px spacing, (1080 - 110) / 3 = 323.33, truncated to 323, and the height copies it.
        lp.width = (int) ((width - spacing * 11) / 3f);
        lp.height = lp.width;

        // A null entry skips all text and icon binding.
        if (infoModelList.get(position) != null) {
            ProgressData progressData = infoModelList.get(position);
            // Addition runs before string concatenation, so position 0 shows "1" and position 4
            // shows "5".
            holder.tvProceedStep.setText(position + 1 + "");
            holder.tvProName.setText(progressData.getStep_name());
            // Each branch sets the icon, both text colors and the status text, so a recycled
            // holder keeps nothing from its previous step. Context.getColor is available from API
            // level 23.
            if (progressData.getStatus() == 2) {
                holder.ivProceed.setImageResource(R.drawable.work_red);
                holder.tvProName.setTextColor(mContext.getColor(R.color.base_color));
                holder.tvProState.setText(progressData.getOver_time() + "完成");
                holder.tvProState.setTextColor(mContext.getColor(R.color.base_color));
            } else if (progressData.getStatus() == 1) {
                holder.ivProceed.setImageResource(R.drawable.work_gray);
                holder.tvProName.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvProState.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvProState.setText("进行中");
            } else {
                holder.ivProceed.setImageResource(R.drawable.work_gray);
                holder.tvProName.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvProState.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvProState.setText("未开始");
            }
        }

    }

    @Override
    public int getItemCount() {
        int count = infoModelList == null ? 0 : infoModelList.size();
        return count;
    }
}
