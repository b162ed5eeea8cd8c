/*
 * Shows OrderProduct rows, each with a state label, a horizontal strip of product pictures drawn
 * by PicAdapter, the total price split into integer and decimal parts, and up to two action
 * buttons. The strip depends on the goods count. One item gives a 90 dp strip with its name and
 * quantity beside it. Several items hide that text, widen the strip and add spacing. Button taps
 * either pass the row position and an action code to the listener given by setOrderListener, or
 * start PaySelectActivity; tapping the row opens the order detail screen. The listener must be set
 * before any tap that reaches it.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CartProduct;
import com.dravelor.xiaqihui.model.OrderProduct;
import com.dravelor.xiaqihui.ui.activity.MyOrderDetailActivity;
import com.dravelor.xiaqihui.ui.activity.PaySelectActivity;
import com.dravelor.xiaqihui.ui.fragment.OrderListFragment;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ProjectHolder> {
    private Context mContext;
    private List<OrderProduct> infoModelList;
    /**
     * Receives (position, code): 1 when the cancel button ("取消订单") is tapped, 2 for delete
     * ("删除订单"), 3 for confirm receipt ("确认收货").
     */
    private OrderListFragment.HandleOrderListener orderListener;
    /**
     * Entries 1 to 4 label statuses 0 to 3, so the array needs at least five entries; status 4
     * uses its own text.
     */
    private String[] titleArray;

    public OrderListAdapter(Context mContext, List<OrderProduct> infoModelList) {
        this.infoModelList = infoModelList;
        this.mContext = mContext;
        // Read once here rather than on every bind.
        titleArray = mContext.getResources().getStringArray(R.array.order_state);
    }

    public void setOrderListener(OrderListFragment.HandleOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        ProjectHolder infoHolder = new ProjectHolder(view);
        return infoHolder;
    }

    @Override
    public void onBindViewHolder(final ProjectHolder holder, final int position) {
        final OrderProduct orderProduct = infoModelList.get(position);
        if (orderProduct != null) {
            View itemInfoView = holder.itemView;
            itemInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                    intent.putExtra("order_id", orderProduct.getId());
                    mContext.startActivity(intent);
                }
            });
            List<CartProduct> goodsList = orderProduct.getGood_list();
            // With no goods, the width, text visibility and spacing of the strip stay as the row's
            // last bind left them.
            if (goodsList != null && goodsList.size() != 0) {
                // Rows are reused: the spacing of an earlier bind goes, and only a row of several
                // items gets a new one.
                if (holder.recyclerView.getItemDecorationCount() > 0) {
                    // Rows are reused, so the spacing from an earlier bind is removed first;
                    // without this, decorations would pile up.
                    holder.recyclerView.removeItemDecorationAt(0);
                }
                // One product: a 90 dp strip with the product's name and quantity, e.g. "X2",
                // shown next to it.
                if (goodsList.size() == 1) {
                    ViewGroup.LayoutParams params_gif = holder.recyclerView.getLayoutParams();
                    params_gif.width = DisplayUtil.dip2px(mContext, 90);
                    holder.tvProductName.setVisibility(View.VISIBLE);
                    holder.tvProductCount.setVisibility(View.VISIBLE);

                    holder.tvProductCount.setText("X" + goodsList.get(0).getGoods_num());
                    holder.tvProductName.setText(goodsList.get(0).getGoods_name());
                } else {
                    // Three quarters of the screen width minus 14 dp on each side, e.g. a 1080 px
                    // screen at density 3 gives (1080 - 84) * 0.75 = 747 px.
                    int screenWidth = DisplayUtil.getWindowDisplayMetrics(mContext).widthPixels;
                    int width = screenWidth - DisplayUtil.dip2px(mContext, 14) * 2;
                    width = (int) (width * 0.75f);
                    ViewGroup.LayoutParams params_gif = holder.recyclerView.getLayoutParams();
                    params_gif.width = width;

                    holder.tvProductName.setVisibility(View.GONE);
                    holder.tvProductCount.setVisibility(View.GONE);

                    // The span count equals the number of goods, with the size_8 dimension as
                    // spacing.
                    holder.recyclerView.addItemDecoration(new GridSpacingItemDecoration(goodsList.size(), mContext.getResources().getDimensionPixelSize(R.dimen.size_8), false));
                }
            }

            holder.tvPrice1.setText(Utils.getIntegerPart(orderProduct.getTotal_price()));
            holder.tvPrice2.setText(Utils.getDecimalPart(orderProduct.getTotal_price()));

            // Counts goods entries, not summed quantities: three entries give "共3件商品 合计：".
            holder.tvTotalCountPrice.setText("共" + (goodsList == null ? 0 : goodsList.size()) +
                    "件商品 合计：");

            // Every bind first resets the buttons to cancel shown, pay hidden with text "去支付", so
            // a reused row does not keep the last order's buttons; the branches below change only
            // what differs.
            holder.tvCancelOrDeleteOrder.setVisibility(View.VISIBLE);
            holder.tvRepeatCommit.setVisibility(View.GONE);
            holder.tvRepeatCommit.setText("去支付");
            holder.ll_1.setVisibility(View.VISIBLE);
            // Status 0 is awaiting payment and shows both buttons; 2 shows only the confirm
            // button; 1, 3 and 4 show only cancel or delete. Any other status leaves the state
            // text and button label as the row's last bind set them.
            if (orderProduct.getOrder_status() == 0) {
                holder.tvOrderState.setText(titleArray[1]);
                holder.tvCancelOrDeleteOrder.setText("取消订单");
                holder.tvRepeatCommit.setVisibility(View.VISIBLE);
            } else if (orderProduct.getOrder_status() == 1) {
                holder.tvOrderState.setText(titleArray[2]);
                holder.tvCancelOrDeleteOrder.setText("取消订单");
            } else if (orderProduct.getOrder_status() == 2) {
                holder.tvOrderState.setText(titleArray[3]);
                holder.tvCancelOrDeleteOrder.setVisibility(View.GONE);
                holder.tvRepeatCommit.setVisibility(View.VISIBLE);
                holder.tvRepeatCommit.setText("确认收货");
            } else if (orderProduct.getOrder_status() == 3) {
                holder.tvOrderState.setText(titleArray[4]);
                holder.tvCancelOrDeleteOrder.setText("删除订单");
            } else if (orderProduct.getOrder_status() == 4) {
                holder.tvOrderState.setText("已取消");
                holder.tvCancelOrDeleteOrder.setText("删除订单");
            }

            //加载商品图片
            PicAdapter subAdapter = new PicAdapter(mContext, goodsList, DisplayUtil.dip2px(mContext, 80), orderProduct.getId());
            // A new PicAdapter is built on each bind with 80 dp pictures and the order id; with
            // several goods the strip's layout manager and spacing come from the holder and the
            // steps above.
            holder.recyclerView.setAdapter(subAdapter);

            holder.tvCancelOrDeleteOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at tap time; for status 2 this button is hidden, so it
                    // sends nothing.
                    if (orderProduct.getOrder_status() == 0 || orderProduct.getOrder_status() == 1) {
                        orderListener.handleOrder(position, 1);
                    } else if (orderProduct.getOrder_status() == 3 || orderProduct.getOrder_status() == 4) {
                        orderListener.handleOrder(position, 2);
                    }
                }
            });
            holder.tvRepeatCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button is visible only for status 0 (pay) and 2 (confirm), so the else
                    // branch is the payment path.
                    if (orderProduct.getOrder_status() == 2) {
                        orderListener.handleOrder(position, 3);
                    } else {
                        Intent intent = new Intent(mContext, PaySelectActivity.class);
                        // The payment screen gets the order's total price and id.
                        intent.putExtra("total_price", orderProduct.getTotal_price());
                        intent.putExtra("order_id", orderProduct.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return infoModelList == null ? 0 : infoModelList.size();
    }

    public static class ProjectHolder extends RecyclerView.ViewHolder {
        TextView tvProductName;
        TextView tvProductCount;
        TextView tvOrderState;
        TextView tvTotalCountPrice;
        TextView tvCancelOrDeleteOrder;
        TextView tvRepeatCommit;
        LinearLayout ll_1;
        TextView tvPrice1;
        TextView tvPrice2;
        RecyclerView recyclerView;

        public ProjectHolder(View itemView) {
            super(itemView);
            this.tvProductName = itemView.findViewById(R.id.tv_product_name);
            this.tvProductCount = itemView.findViewById(R.id.tv_product_count);
            this.tvOrderState = itemView.findViewById(R.id.tv_order_state);
            this.tvTotalCountPrice = itemView.findViewById(R.id.tv_total_count_price);
            this.tvCancelOrDeleteOrder = itemView.findViewById(R.id.tv_delete_or_cancel_order);
            this.tvRepeatCommit = itemView.findViewById(R.id.tv_repeat_commit);
            this.ll_1 = itemView.findViewById(R.id.ll_1);
            this.tvPrice1 = itemView.findViewById(R.id.tv_price_1);
            this.tvPrice2 = itemView.findViewById(R.id.tv_price_2);
            this.recyclerView = itemView.findViewById(R.id.recyclerview_product);
            // The horizontal layout manager is set once per inflated row; only the adapter and
            // spacing change on each bind.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

}
