/*
 * Shows the goods pictures of one order as square thumbnails whose pixel size the caller gives.
 * Each picture is loaded from its goods_img address through the shared Universal Image Loader
 * instance. Whichever thumbnail is tapped, it opens the same order detail screen for the order id
 * given at construction.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CartProduct;
import com.dravelor.xiaqihui.ui.activity.MyOrderDetailActivity;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The item pictures of one order, size x size pixels each; a tap opens the order.
 */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicHolder> {
    private final Context mContext;
    private final List<CartProduct> goodsList;
    private final int size;
    private final String orderId;

    public PicAdapter(Context context, List<CartProduct> goodsList, int size, String orderId) {
        mContext = context;
        this.goodsList = goodsList;
        this.size = size;
        this.orderId = orderId;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        // The holder's layout params are edited in place on every bind, so a reused row is set
        // back to size x size whatever it showed before.
        ViewGroup.LayoutParams params = holder.ivPic.getLayoutParams();
        params.width = size;
        params.height = size;
        // goods_img is used as the image address, with the default display options from
        // ImageLoadOptions.
        ImageLoader.getInstance().displayImage(goodsList.get(position).getGoods_img(), holder.ivPic, ImageLoadOptions.getOptionsDefault());
        // A new listener is set on each bind. It captures only orderId, so every position opens
        // the same order under the "order_id" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                intent.putExtra("order_id", orderId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null goods list shows no pictures instead of failing.
        return goodsList == null ? 0 : goodsList.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;

        PicHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
        }
    }
}
