/*
 * Shows MessageItem rows with title, text and time, where only the "to detail" text reacts to
 * taps. The type given to the constructor picks where that tap leads. Type 1 opens the order
 * detail screen with the item's detail id. Any other type opens WebViewActivity on a message page
 * built from HttpClient.HOST and the item's id.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.MessageItem;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.ui.activity.MyOrderDetailActivity;
import com.dravelor.xiaqihui.ui.activity.WebViewActivity;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageHolder> {
    private Context mContext;
    private List<MessageItem> infoModelList;
    /**
     * Chooses the tap destination for every row; 1 leads to order detail, anything else to the web
     * page. It is read when the tap happens.
     */
    private int type;

    public MessageListAdapter(Context mContext, List<MessageItem> infoModelList, int type) {
        this.infoModelList = infoModelList;
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        MessageHolder infoHolder = new MessageHolder(view);
        return infoHolder;
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, int position) {
        final MessageItem messageItem = infoModelList.get(position);
        if (messageItem != null) {
            holder.tvMessageTitle.setText(messageItem.getTitle());
            holder.tvMessageDesc.setText(messageItem.getInfo());
            // The listener sits on the detail text only, not on the whole row, and captures this
            // bind's item.
            holder.tvToDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // E.g. type 1 with detail id 7 opens MyOrderDetailActivity with order_id 7;
                    // type 0 with id 7 opens the page HOST + "/index/index/message/id/7" titled
                    // "消息详情".
                    if (type == 1) {
                        intent = new Intent(mContext, MyOrderDetailActivity.class);
                        intent.putExtra("order_id", messageItem.getDetail_id());
                    } else {
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", "消息详情");
                        intent.putExtra("link_url", HttpClient.HOST + "/index/index/message/id/" + messageItem.getId());
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.tvMessageTime.setText(messageItem.getAdd_time());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final TextView tvMessageTime;
        public final TextView tvMessageDesc;
        public final TextView tvMessageTitle;
        public final TextView tvToDetail;

        public MessageHolder(View itemView) {
            super(itemView);
            this.tvMessageTime = itemView.findViewById(R.id.tv_message_time);
            this.tvMessageDesc = itemView.findViewById(R.id.tv_message_desc);
            this.tvMessageTitle = itemView.findViewById(R.id.tv_message_title);
            this.tvToDetail = itemView.findViewById(R.id.tv_to_detail);
        }
    }

}
