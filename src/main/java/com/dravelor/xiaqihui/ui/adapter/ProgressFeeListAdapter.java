/*
 * Lays out payment stages two per row in a zigzag. Even rows put the earlier stage in slot 1 and
 * the later one in slot 2, and odd rows reverse that, so reading down the list snakes back and
 * forth. Each slot shows a stage name over a background chosen by its place in the chain and by
 * paid status, plus the amount and a paid or unpaid label. Connector views are shown, made
 * invisible or removed depending on whether a neighbouring stage exists.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.PaymentData;

import java.util.List;

public class ProgressFeeListAdapter extends RecyclerView.Adapter<ProgressFeeListAdapter.ProgressFeeHolder> {

    private Context mContext;
    private List<PaymentData> infoModelList;

    public ProgressFeeListAdapter(Context context, List<PaymentData> infoModels) {
        infoModelList = infoModels;
        mContext = context;
    }

    public static class ProgressFeeHolder extends RecyclerView.ViewHolder {
        TextView tvStateName1;
        TextView tvStateName2;
        TextView tvFee1;
        TextView tvPayState1;
        View lineLeft;
        TextView tvFee2;
        TextView tvPayState2;
        View lineRight;
        View lineMiddle;
        RelativeLayout rl_1;
        RelativeLayout rl_2;

        public ProgressFeeHolder(View itemInfoView) {
            super(itemInfoView);
            tvStateName1 = itemInfoView.findViewById(R.id.tv_state_name_1);
            tvStateName2 = itemInfoView.findViewById(R.id.tv_state_name_2);
            tvFee1 = itemInfoView.findViewById(R.id.tv_fee_1);
            tvPayState1 = itemInfoView.findViewById(R.id.tv_pay_state_1);
            lineLeft = itemInfoView.findViewById(R.id.line_left);
            tvFee2 = itemInfoView.findViewById(R.id.tv_fee_2);
            tvPayState2 = itemInfoView.findViewById(R.id.tv_pay_state_2);
            lineRight = itemInfoView.findViewById(R.id.line_right);
            lineMiddle = itemInfoView.findViewById(R.id.line_middle);
            rl_1 = itemInfoView.findViewById(R.id.rl_1);
            rl_2 = itemInfoView.findViewById(R.id.rl_2);

        }
    }

    @Override
    public ProgressFeeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_fee, parent, false);
        return new ProgressFeeHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgressFeeHolder holder, int position) {
        // index1 always feeds the slot 1 views and index2 the slot 2 views. The row's parity
        // decides which of them holds the earlier stage.
        int index1;
        int index2;
        // A holder once bound to a short last row has slots hidden; a full row shows them again.
        holder.rl_1.setVisibility(View.VISIBLE);
        holder.rl_2.setVisibility(View.VISIBLE);
        holder.tvStateName1.setVisibility(View.VISIBLE);
        holder.tvStateName2.setVisibility(View.VISIBLE);
        holder.lineMiddle.setVisibility(View.VISIBLE);
        // Even row p holds stages 2p then 2p+1, so row 2 shows stages 4 and 5.
        if (position % 2 == 0) {
            index1 = 2 * position;
            index2 = 2 * position + 1;

            // Full even row: the left connector is removed. The right connector leads on to the
            // next row and shows only if a stage follows index2. With 5 stages, row 0 has index2 1
            // and stage 2 exists, so it stays visible; with 2 stages it turns invisible.
            if ((index2) < infoModelList.size()) {
                holder.lineLeft.setVisibility(View.GONE);
                if (index2 + 1 > infoModelList.size() - 1) {
                    holder.lineRight.setVisibility(View.INVISIBLE);
                } else {
                    holder.lineRight.setVisibility(View.VISIBLE);
                }

            } else {
                // Only stage index1 exists here, the last one, so slot 2, its name and the middle
                // connector are hidden but keep their space.
                holder.rl_2.setVisibility(View.INVISIBLE);
                holder.tvStateName2.setVisibility(View.INVISIBLE);
                holder.lineLeft.setVisibility(View.GONE);
                holder.lineMiddle.setVisibility(View.INVISIBLE);
            }
        } else {
            // Odd row p swaps the slots: slot 2 gets stage 2p and slot 1 gets 2p+1, so row 1 shows
            // stage 2 in slot 2 and stage 3 in slot 1.
            index1 = 2 * position + 1;
            index2 = 2 * position;
            // Full odd row mirrors the even case: the right connector is removed, and the left one
            // shows only if another stage follows index1. With 4 stages, row 1 has index1 3, so it
            // turns invisible.
            if ((index1) < infoModelList.size()) {
                holder.lineRight.setVisibility(View.GONE);
                if (index1 + 1 > infoModelList.size() - 1) {
                    holder.lineLeft.setVisibility(View.INVISIBLE);
                } else {
                    holder.lineLeft.setVisibility(View.VISIBLE);
                }
            } else {
                // Only stage index2 exists here, so slot 1 and the middle connector are hidden
                // instead.
                holder.rl_1.setVisibility(View.INVISIBLE);
                holder.tvStateName1.setVisibility(View.INVISIBLE);
                holder.lineRight.setVisibility(View.GONE);
                holder.lineMiddle.setVisibility(View.INVISIBLE);
            }

        }

        // On odd rows this block sets both slot backgrounds, with the inner-left and left shapes.
        // On a short even row, slot 1 is the last stage and takes the right shape. On a full even
        // row this block sets no background, and the index2 block below sets both.
        if (index1 < infoModelList.size()) {
            if (index2 < index1) {
                if (infoModelList.get(index1).getStatus() == 0) {
                    holder.tvStateName1.setBackground(mContext.getDrawable(R.drawable.pro_gray_inner_left));
                } else {
                    holder.tvStateName1.setBackground(mContext.getDrawable(R.drawable.pro_red_inner_left));
                }
                if (infoModelList.get(index2).getStatus() == 0) {
                    holder.tvStateName2.setBackground(mContext.getDrawable(R.drawable.pro_gray_left));
                } else {
                    holder.tvStateName2.setBackground(mContext.getDrawable(R.drawable.pro_red_left));
                }
            } else if (index1 == infoModelList.size() - 1) {
                if (infoModelList.get(index1).getStatus() == 0) {
                    holder.tvStateName1.setBackground(mContext.getDrawable(R.drawable.pro_gray_right));
                } else {
                    holder.tvStateName1.setBackground(mContext.getDrawable(R.drawable.pro_red_right));
                }
            }
            holder.tvStateName1.setText(infoModelList.get(index1).getStage_name());
            // Status 0 counts as unpaid and is drawn in light gray with the name in text_black.
            // Any other status counts as paid and uses the base color for all three views.
            if (infoModelList.get(index1).getStatus() == 0) {
                holder.tvPayState1.setText("未支付");
                holder.tvPayState1.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvFee1.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvStateName1.setTextColor(mContext.getColor(R.color.text_black));
            } else {
                holder.tvPayState1.setText("已支付");
                holder.tvPayState1.setTextColor(mContext.getColor(R.color.base_color));
                holder.tvFee1.setTextColor(mContext.getColor(R.color.base_color));
                holder.tvStateName1.setTextColor(mContext.getColor(R.color.base_color));
            }
            // The amount is joined to the currency suffix as given, with no number formatting.
            holder.tvFee1.setText(infoModelList.get(index1).getAmount() + "元");
        }

        // Mirror of the slot 1 block. On full even rows it sets both backgrounds with the right
        // and inner-right shapes; on a short odd row, slot 2 is the last stage and takes the left
        // shape. Across all four row cases every visible slot gets a background.
        if (index2 < infoModelList.size()) {
            if (index1 < index2) {
                if (infoModelList.get(index1).getStatus() == 0) {
                    holder.tvStateName1.setBackground(mContext.getDrawable(R.drawable.pro_gray_right));
                } else {
                    holder.tvStateName1.setBackground(mContext.getDrawable(R.drawable.pro_red_right));

                }
                if (infoModelList.get(index2).getStatus() == 0) {
                    holder.tvStateName2.setBackground(mContext.getDrawable(R.drawable.pro_gray_inner_right));
                } else {
                    holder.tvStateName2.setBackground(mContext.getDrawable(R.drawable.pro_red_inner_right));

                }
            } else if (index2 == infoModelList.size() - 1) {
                if (infoModelList.get(index2).getStatus() == 0) {
                    holder.tvStateName2.setBackground(mContext.getDrawable(R.drawable.pro_gray_left));
                } else {
                    holder.tvStateName2.setBackground(mContext.getDrawable(R.drawable.pro_red_left));
                }
            }
            holder.tvStateName2.setText(infoModelList.get(index2).getStage_name());
            if (infoModelList.get(index2).getStatus() == 0) {
                holder.tvPayState2.setText("未支付");
                holder.tvPayState2.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvFee2.setTextColor(mContext.getColor(R.color.light_gray_text));
                holder.tvStateName2.setTextColor(mContext.getColor(R.color.text_black));
            } else {
                holder.tvPayState2.setText("已支付");
                holder.tvPayState2.setTextColor(mContext.getColor(R.color.base_color));
                holder.tvFee2.setTextColor(mContext.getColor(R.color.base_color));
                holder.tvStateName2.setTextColor(mContext.getColor(R.color.base_color));
            }
            holder.tvFee2.setText(infoModelList.get(index2).getAmount() + "元");
        }
    }

    /**
     * Each row holds two stages, so the count rounds up: 4 stages give 2 rows, 5 give 3, and a
     * null list gives 0.
     */
    @Override
    public int getItemCount() {
        int count = infoModelList == null ? 0 : infoModelList.size();
        if (count % 2 == 0) {
            count /= 2;
        } else {
            count = count / 2 + 1;
        }
        return count;
    }
}
