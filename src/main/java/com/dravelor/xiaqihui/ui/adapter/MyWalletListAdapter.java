/*
 * Shows a wallet as one list in which position 0 is always a header with the balance and each
 * later position n shows log entry n-1. setStoreList and setTotalAmount only store their values,
 * so the caller must notify the adapter afterwards to redraw. With no log list the count is 1, so
 * the header still shows on its own.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.MessageTypeItem;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

/**
 * The wallet: a header with the balance, then one row per log entry.
 */
public class MyWalletListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and used in onCreateViewHolder to choose the layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LOG = 1;

    private final Context mContext;
    private List<MessageTypeItem> logList;
    private String totalAmount;

    public MyWalletListAdapter(Context context) {
        mContext = context;
    }

    public void setStoreList(List<MessageTypeItem> logList) {
        this.logList = logList;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so the view types follow the offset-by-one layout that
        // getItemCount counts.
        return position == 0 ? TYPE_HEADER : TYPE_LOG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_wallet_header, parent, false));
        }
        return new LogHolder(inflater.inflate(R.layout.item_wallet_log, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The balance is the yuan sign followed by Utils.getIntegerPart and Utils.getDecimalPart
        // of totalAmount. totalAmount stays null until setTotalAmount is called, and it is passed
        // as it is to both calls.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).tvBalance.setText("￥" + Utils.getIntegerPart(totalAmount) + Utils.getDecimalPart(totalAmount));
        } else {
            // Row positions are shifted by one for the header, so position 3 reads logList.get(2).
            MessageTypeItem item = logList.get(position - 1);
            LogHolder logHolder = (LogHolder) holder;
            logHolder.tvIntro.setText(item.getIntro());
            logHolder.tvMoney.setText(item.getMoney());
            logHolder.tvTime.setText(item.getAdd_time());
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per entry: a list of 5 gives 6 items, and a null list gives 1.
        return 1 + (logList == null ? 0 : logList.size());
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView tvBalance;

        HeaderHolder(View itemView) {
            super(itemView);
            tvBalance = itemView.findViewById(R.id.tv_balance);
        }
    }

    static class LogHolder extends RecyclerView.ViewHolder {
        final TextView tvIntro;
        final TextView tvMoney;
        final TextView tvTime;

        LogHolder(View itemView) {
            super(itemView);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
