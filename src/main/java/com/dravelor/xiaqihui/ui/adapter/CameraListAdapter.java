/*
 * Lists cameras one row per live stream record, each row showing the camera number and whether the
 * camera is being monitored or is offline.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.LiveStreamUrlData;

import java.util.List;

public class CameraListAdapter extends RecyclerView.Adapter<CameraListAdapter.MessageHolder> {

    private List<LiveStreamUrlData> infoModelList;

    public CameraListAdapter(List<LiveStreamUrlData> infoModels) {
        this.infoModelList = infoModels;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        LiveStreamUrlData camera = infoModelList.get(position);
        // A null entry leaves a recycled row showing its previous camera's text.
        if (camera != null) {
            holder.tvCameraSn.setText("摄像头编号 " + camera.getCamera_sn());
            // Only state 1 reads as being monitored; every other value, including 0, shows the
            // offline text.
            if (camera.getState() == 1) {
                holder.tvCameraState.setText("正在监控");
            } else {
                holder.tvCameraState.setText("暂时离线");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return infoModelList == null ? 0 : infoModelList.size();
    }


    public static class MessageHolder extends RecyclerView.ViewHolder {
        TextView tvCameraState;
        TextView tvCameraSn;

        public MessageHolder(View view) {
            super(view);
            tvCameraState = view.findViewById(R.id.tv_camera_state);
            tvCameraSn = view.findViewById(R.id.tv_camera_sn);
        }
    }
}
