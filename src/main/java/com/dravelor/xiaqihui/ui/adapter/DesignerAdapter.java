/*
 * Lists help team workers, one row per record, showing the avatar, name, craft, number of people
 * served and an experience line. The role given at construction decides whether that line shows
 * project experience or work experience.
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
import com.dravelor.xiaqihui.model.WorkerData;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帮助团队
 */
public class DesignerAdapter extends RecyclerView.Adapter<DesignerAdapter.ProjectHolder> {

    private List<WorkerData> infoModelList;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime; only the value 1 switches rows to project experience.
     */
    private int role;

    public DesignerAdapter(Context context, List<WorkerData> infoModels, int role) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.role = role;
    }

    @Override
    public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_team, parent, false);
        return new ProjectHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectHolder holder, int position) {
        WorkerData workerData = infoModelList.get(position);
        // A null entry leaves a recycled row showing the previous worker's data.
        if (workerData != null) {
            ImageLoader.getInstance().displayImage(workerData.getAvatar(), holder.ivDesigner, ImageLoadOptions.getOptions(R.drawable.header_default));//设置头像
            // For role 1, the label and value come from exp_years; for any other role, they come
            // from work_years. For example, exp_years 5 shows "5年".
            if (role == 1) {
                holder.tvExperienceDesc.setText("项目经验:");
                holder.tvExperienceYears.setText(workerData.getExp_years() + "年");
            } else {
                holder.tvExperienceDesc.setText("工作经验:");
                holder.tvExperienceYears.setText(workerData.getWork_years() + "年");

            }
            holder.tvDesignerName.setText(workerData.getName());//设计师
            holder.tvDesigner.setText(workerData.getCraft_name());//工种
            // The served count is shown with a "人" suffix, for example 12 becomes "12人".
            holder.tvServiceCounts.setText(workerData.getService_num() + "人");//服务人数
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    public static class ProjectHolder extends RecyclerView.ViewHolder {
        public final ImageView ivDesigner;
        public final TextView tvDesignerName;
        public final TextView tvDesigner;
        public final TextView tvExperienceYears;
        public final TextView tvServiceCounts;
        public final TextView tvExperienceDesc;//经验描述

        public ProjectHolder(View view) {
            super(view);
            ivDesigner = view.findViewById(R.id.iv_designer);
            tvDesignerName = view.findViewById(R.id.tv_designer_name);
            tvDesigner = view.findViewById(R.id.tv_designer);
            tvExperienceYears = view.findViewById(R.id.tv_experience_years);
            tvServiceCounts = view.findViewById(R.id.tv_service_counts);
            tvExperienceDesc = view.findViewById(R.id.tv_experiece_desc);
        }
    }
}
