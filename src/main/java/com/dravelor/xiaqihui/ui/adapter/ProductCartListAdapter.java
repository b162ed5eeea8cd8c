/*
 * Shows the shopping cart as rows with an image, name, split price, quantity and a selection
 * toggle. The adapter does not change cart data itself. The minus, plus and select controls report
 * the wanted new quantity or selection state through
 * ShoppingCartActivity.AdapterItemClickListener, which must be set before any of them is tapped.
 * Tapping the row opens ProductDetailActivity for that goods id. Images use a rounded placeholder,
 * then an asynchronous load that is shown only if the row's tag still matches the address.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dravelor.xiaqihui.ui.activity.ProductDetailActivity;
import com.dravelor.xiaqihui.ui.activity.ShoppingCartActivity;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ProductCartListAdapter
        extends RecyclerView.Adapter<ProductCartListAdapter.InfoHolder> {
    private List<CartProduct> infoModelList;
    private Context mContext;
    private int itemSize;
    /**
     * Receives quantity and selection requests. It stays null until setAdapterItemClickListener is
     * called, and the row controls call it without a null check.
     */
    private ShoppingCartActivity.AdapterItemClickListener itemClickListener;
    private boolean editState;

    public void setEditState(boolean editState) {
        this.editState = editState;
    }

    public ProductCartListAdapter(Context context, List<CartProduct> infoModels, int itemSize) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.itemSize = itemSize;
    }

    public void setAdapterItemClickListener(ShoppingCartActivity.AdapterItemClickListener adapterItemClickListener) {
        this.itemClickListener = adapterItemClickListener;
    }

    public InfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new InfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_cart, viewGroup, false));
    }

    public void onBindViewHolder(final InfoHolder holder, final int position) {
        View view = holder.itemView;
        ViewGroup.LayoutParams layoutParams = holder.ivProduct.getLayoutParams();
        layoutParams.width = this.itemSize;
        layoutParams.height = this.itemSize;
        final CartProduct cartProduct = this.infoModelList.get(position);
        if (cartProduct != null) {
            holder.tvProductDesc.setText(cartProduct.getGoods_name());
            holder.tvPrice1.setText(Utils.getIntegerPart(cartProduct.getGoods_price()));
            holder.tvPrice2.setText(Utils.getDecimalPart(cartProduct.getGoods_price()));
            // Quantity is shown as plain text by string concatenation; a count of 3 shows "3".
            holder.tvCount.setText(cartProduct.getGoods_num() + "");
            // Selection is stored as an int. The value 1 shows as selected, and any other value
            // shows as unselected.
            holder.ivSelected.setSelected(cartProduct.getSelected() == 1);
            // Listeners are replaced on each bind, so a reused row acts on the product and
            // position of its latest bind.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(ProductCartListAdapter.this.mContext, ProductDetailActivity.class);
                    intent.putExtra("goods_id", cartProduct.getGoods_id());
                    ProductCartListAdapter.this.mContext.startActivity(intent);
                }
            });
            holder.tvReduce.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reduce never asks for less than one. A count of 2 requests 1, while a count
                    // of 1 gives 0, so nothing is sent. tvCount is not changed here; it shows a
                    // new count only when the row is bound again with updated data.
                    if (cartProduct.getGoods_num()-1 >= 1) {
                        ProductCartListAdapter.this.itemClickListener.clickAddOrReduce(position, cartProduct.getGoods_num()-1);
                    }
                }
            });
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Add has no upper bound here; a count of 5 requests 6.
                    ProductCartListAdapter.this.itemClickListener.clickAddOrReduce(position, cartProduct.getGoods_num()+1);
                }
            });

            holder.ivSelected.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Toggles between the two stored states. A value of 1 asks for 2, and any
                    // other value, including 2 or 0, asks for 1.
                    int isSelected = 1;
                    if (cartProduct.getSelected() == 1) {
                        isSelected = 2;
                    }
                    ProductCartListAdapter.this.itemClickListener.clickSelectIcon(position, isSelected);
                }
            });
            // The same 4 dp radius goes to all four corners, given as x and y pairs.
            int dip2px = DisplayUtil.dip2px(this.mContext, 4.0f);
            final float[] outerRadii = new float[]{dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px};
            // The placeholder is redrawn on each bind so a reused row does not show the previous
            // product's picture during the load.
            Bitmap imageBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.default_rectangle);
            holder.ivProduct.setImageBitmap(DisplayUtil.toRoundCorner(imageBitmap, this.itemSize, this.itemSize, outerRadii));
            // The row keeps the address it waits for, so a late load for a reused row is dropped.
            holder.ivProduct.setTag(cartProduct.getGoods_img());
            // The bitmap is fetched without a target view at itemSize square, so the listener can
            // round it before showing it.
            ImageLoader.getInstance().loadImage(cartProduct.getGoods_img(), new ImageSize(this.itemSize, this.itemSize), new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A loaded address that no longer matches the tag belongs to an earlier bind,
                    // so the bitmap is dropped. Failure or cancel leaves the placeholder in place.
                    if (loadedImage != null && imageUri.equals(holder.ivProduct.getTag())) {
                        holder.ivProduct.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, ProductCartListAdapter.this.itemSize, ProductCartListAdapter.this.itemSize, outerRadii));
                    }
                }

                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * A null list gives zero rows.
     */
    public int getItemCount() {
        return this.infoModelList == null ? 0 : this.infoModelList.size();
    }

    /**
     * Holds the row's child views, including the selection icon and the minus and plus controls.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final ImageView ivProduct;
        public final TextView tvProductDesc;
        public final TextView tvPrice1;
        public final TextView tvPrice2;
        public final TextView tvCount;
        public final ImageView ivSelected;
        public final TextView tvReduce;
        public final TextView tvAdd;

        public InfoHolder(View view) {
            super(view);
            this.ivProduct = view.findViewById(R.id.iv_product);
            this.tvProductDesc = view.findViewById(R.id.tv_product_desc);
            this.tvPrice1 = view.findViewById(R.id.tv_price_1);
            this.tvPrice2 = view.findViewById(R.id.tv_price_2);
            this.tvCount = view.findViewById(R.id.tv_count);
            this.ivSelected = view.findViewById(R.id.choose_orange);
            this.tvReduce = view.findViewById(R.id.tv_reduce);
            this.tvAdd = view.findViewById(R.id.tv_add);
        }
    }
}
