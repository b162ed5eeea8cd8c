/*
 * Binds a list of WorkerData to technician cards showing an avatar, name, age, craft, years of
 * work, certificate number, service count and star rating. Every row uses one layout.
 * onBindViewHolder joins the numbers with fixed text and loads the avatar through ImageLoader. The
 * list is taken at construction and never replaced.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.WorkerData;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TechnicianListAdapter extends RecyclerView.Adapter<TechnicianListAdapter.InfoHolder> {
    /**
     * Null means no rows at all, as getItemCount shows.
     */
    private List<WorkerData> infoModelList;
    private Context mContext;

    public TechnicianListAdapter(Context context, List<WorkerData> objects) {
        infoModelList = objects;
        mContext = context;
    }


    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technician_introduce, parent, false);
        InfoHolder infoHolder = new InfoHolder(view);
        return infoHolder;
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {
        // A null entry returns before any of the row's views are touched.
        WorkerData data = infoModelList.get(position);
        if (data == null) {
            return;
        } else {
            // displayImage is handed the view itself, so the avatar load is tied to this row's
            // image view.
            ImageLoader.getInstance().displayImage(data.getAvatar(), holder.civHead, ImageLoadOptions.getOptionsDefault());
            holder.tvTechnicianName.setText(data.getName());
            // Each number is joined with fixed text, for example an age of 30 becomes "30"
            // followed by a fixed suffix.
            holder.tvLabel.setText(data.getAge() + "岁");
            holder.tv1.setText(data.getCraft_name());
            holder.tv2.setText(data.getWork_years() + "年工龄");
            holder.tv3.setText("认证号" + data.getCert_sn());
            holder.tv4.setText("服务" + data.getService_num() + "名客户");
            // The star string is parsed only when Utils.isDouble accepts it, e.g. "4.5" gives 4.5
            // stars. Otherwise the bar shows none, not the rating of the holder's earlier row.
            if (Utils.isDouble(data.getStar())) {
                holder.ratingBar.setRating(Float.parseFloat(data.getStar()));
            } else {
                holder.ratingBar.setRating(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final CircleImageView civHead;
        public final TextView tvTechnicianName, tvLabel, tv1, tv2, tv3, tv4;
        public final RatingBar ratingBar;

        public InfoHolder(View view) {
            super(view);
            civHead = view.findViewById(R.id.civ_head);
            tvTechnicianName = view.findViewById(R.id.tv_technician_name);
            tvLabel = view.findViewById(R.id.tv_label);
            tv1 = view.findViewById(R.id.tv_1);
            tv2 = view.findViewById(R.id.tv_2);
            tv3 = view.findViewById(R.id.tv_3);
            tv4 = view.findViewById(R.id.tv_4);
            ratingBar = view.findViewById(R.id.ratingBar);
        }
    }

}
