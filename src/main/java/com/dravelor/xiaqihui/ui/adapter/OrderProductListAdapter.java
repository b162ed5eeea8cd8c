/*
 * Shows the products of an order as rows with a square image, name, price split into two text
 * views, and an "X" quantity in place of the add-to-cart icon. RecyclerView calls
 * onCreateViewHolder to inflate a row, and InfoHolder looks up its child views once.
 * onBindViewHolder then fills the row from the CartProduct at that position. Each bind first
 * paints a rounded placeholder, then starts an asynchronous load sized itemSize by itemSize. The
 * loaded bitmap is rounded the same way and shown only if the row still waits for that address.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CartProduct;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class OrderProductListAdapter
        extends RecyclerView.Adapter<OrderProductListAdapter.InfoHolder> {
    /**
     * Products shown, in list order; a null list counts as no rows. A null entry leaves its row's
     * texts and image as they were last bound.
     */
    private List<CartProduct> infoModelList;
    private Context mContext;
    /**
     * Edge length in pixels of each square product image. It sets the view's layout size, the
     * decode size asked of the loader, and the size of the rounded bitmap.
     */
    private int itemSize;

    public OrderProductListAdapter(Context context, List<CartProduct> infoModels, int itemSize) {
        this.infoModelList = infoModels;
        this.itemSize = itemSize;
        this.mContext = context;
    }

    public InfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new InfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false));
    }

    public void onBindViewHolder(final InfoHolder infoHolder, int position) {
        // Sizes are set on every bind because a reused row keeps the params of its last bind. The
        // params object is edited in place, before RecyclerView lays the row out.
        ViewGroup.LayoutParams layoutParams = infoHolder.ivProduct.getLayoutParams();
        layoutParams.width = this.itemSize;
        layoutParams.height = this.itemSize;
        final CartProduct cartProduct = this.infoModelList.get(position);
        if (cartProduct != null) {
            infoHolder.tvProductDesc.setText(cartProduct.getGoods_name());
            // Utils splits the price into an integer part and a decimal part, which go to two
            // separate views.
            infoHolder.tvPrice1.setText(Utils.getIntegerPart(cartProduct.getGoods_price()));
            infoHolder.tvPrice2.setText(Utils.getDecimalPart(cartProduct.getGoods_price()));
            // Order rows reuse the catalog item layout, so the cart icon is hidden and the status
            // view shows the quantity instead: a count of 3 shows "X3".
            infoHolder.ivAddToCart.setVisibility(View.GONE);
            infoHolder.tvStatus.setVisibility(View.VISIBLE);
            infoHolder.tvStatus.setText("X" + cartProduct.getGoods_num());
            // Four dp converted to pixels gives the corner radius. The eight values are the x and
            // y radii of the four corners in turn, all equal here.
            int dip2px = DisplayUtil.dip2px(this.mContext, 4.0f);
            final float[] outerRadii = new float[]{dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px};
            // The placeholder is decoded and rounded on every bind, so a reused row does not keep
            // showing the previous product's image while the new one loads.
            Bitmap imageBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.default_rectangle);
            infoHolder.ivProduct.setImageBitmap(DisplayUtil.toRoundCorner(imageBitmap, this.itemSize, this.itemSize, outerRadii));
            // The row keeps the address it waits for, so a late load for a reused row is dropped.
            infoHolder.ivProduct.setTag(cartProduct.getGoods_img());
            // loadImage fetches a bitmap without a target view. The listener shows the result by
            // hand so the bitmap can be rounded first.
            ImageLoader.getInstance().loadImage(cartProduct.getGoods_img(), new ImageSize(this.itemSize, this.itemSize), new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A tag that differs from the loaded address means the row was rebound to
                    // another product, so the bitmap is dropped. A failed or cancelled load leaves
                    // the placeholder showing.
                    if (loadedImage != null && imageUri.equals(infoHolder.ivProduct.getTag())) {
                        infoHolder.ivProduct.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, OrderProductListAdapter.this.itemSize, OrderProductListAdapter.this.itemSize, outerRadii));
                    }
                }

                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public int getItemCount() {
        return this.infoModelList == null ? 0 : this.infoModelList.size();
    }

    /**
     * Holds the row's child views so binding does not search the view tree each time.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final ImageView ivProduct;
        public final TextView tvProductDesc;
        public final TextView tvPrice1;
        public final TextView tvPrice2;
        public final ImageView ivAddToCart;
        public final TextView tvStatus;

        public InfoHolder(View view) {
            super(view);
            this.ivProduct = view.findViewById(R.id.iv_product);
            this.tvProductDesc = view.findViewById(R.id.tv_product_desc);
            this.tvPrice1 = view.findViewById(R.id.tv_price_1);
            this.tvPrice2 = view.findViewById(R.id.tv_price_2);
            this.ivAddToCart = view.findViewById(R.id.add_to_cart);
            this.tvStatus = view.findViewById(R.id.tv_order_status);
        }
    }
}
