/*
 * Shows a fixed two-row menu built from one MessageTypeListReturn. Row 0 is system messages and
 * row 1 is order messages. Each row gets its icon, its label and the latest message text taken
 * from the matching getter. Tapping a row opens MessageListActivity with the row's label as title
 * and the row position as "message_type".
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
import com.dravelor.xiaqihui.okhttp.model.MessageTypeListReturn;
import com.dravelor.xiaqihui.ui.activity.MessageListActivity;

public class MessageTypeListAdapter extends RecyclerView.Adapter<MessageTypeListAdapter.MessageHolder> {
    private Context mContext;
    /**
     * A single object, not a list; whether it is null alone decides if the menu has rows.
     */
    private MessageTypeListReturn infoModelList;

    public MessageTypeListAdapter(Context mContext, MessageTypeListReturn infoModelList) {
        this.infoModelList = infoModelList;
        this.mContext = mContext;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_type, parent, false);
        MessageHolder infoHolder = new MessageHolder(view);
        return infoHolder;
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, final int position) {
        if (infoModelList != null) {
            View itemInfoView = holder.itemView;
            itemInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MessageListActivity.class);
                    // The position captured here stays correct because the two rows never move; 0
                    // gives "系统消息" and any other gives "订单消息".
                    intent.putExtra("title", position == 0 ? "系统消息" : "订单消息");
                    // The receiving screen gets 0 for system messages and 1 for order messages.
                    intent.putExtra("message_type", position);
                    mContext.startActivity(intent);
                }
            });
            if (position == 0) {
                holder.ivMessageType.setImageResource(R.drawable.system_message);
                holder.tvMessageType.setText("系统消息");
                holder.tvMessageLastest.setText(infoModelList.getSys_message());
            } else if (position == 1) {
                holder.ivMessageType.setImageResource(R.drawable.order_message);
                holder.tvMessageType.setText("订单消息");
                holder.tvMessageLastest.setText(infoModelList.getDingdan_message());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two rows whenever data is present, none when it is null.
        return infoModelList == null ? 0 : 2;
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final TextView tvMessageLastest;
        public final ImageView ivMessageType;
        public final TextView tvMessageType;

        public MessageHolder(View itemView) {
            super(itemView);
            this.ivMessageType = itemView.findViewById(R.id.iv_message_type);
            this.tvMessageType = itemView.findViewById(R.id.tv_message_type);
            this.tvMessageLastest = itemView.findViewById(R.id.tv_message_lastest);
        }
    }

}
