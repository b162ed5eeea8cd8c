/*
 * Shows a product catalog as rows with an image, name and split price. Tapping a row opens
 * ProductDetailActivity, and tapping the cart icon adds one unit of that product to the cart. The
 * adapter holds the ProductListActivity itself rather than a plain Context, because a successful
 * add calls its updateCartCount with the count the server returns. The request goes through
 * HttpClient to "/cart/addtocart" with the user id and token held by User. Images use a rounded
 * placeholder, followed by a load that is shown only while the row's tag still matches.
 */
package com.dravelor.xiaqihui.ui.adapter;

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
import com.dravelor.xiaqihui.model.Product;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.AddToCartReturn;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.ui.activity.ProductDetailActivity;
import com.dravelor.xiaqihui.ui.activity.ProductListActivity;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 商品列表适配器
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.InfoHolder> {
    private List<Product> infoModelList;
    /**
     * Serves as the Context for intents, resources, toasts and HttpClient, and receives the new
     * cart count after an add.
     */
    private ProductListActivity mContext;
    /**
     * Edge length in pixels of the square product image, used for its layout size, the decode size
     * and the rounding.
     */
    private int itemSize;

    public ProductListAdapter(ProductListActivity context, List<Product> infoModels, int itemSize) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.itemSize = itemSize;
    }

    public InfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new InfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false));
    }

    public void onBindViewHolder(final InfoHolder infoHolder, int position) {
        View itemInfoView = infoHolder.itemView;
        ViewGroup.LayoutParams layoutParams = infoHolder.ivProduct.getLayoutParams();
        layoutParams.width = this.itemSize;
        layoutParams.height = this.itemSize;
        final Product product = this.infoModelList.get(position);
        if (product != null) {
            infoHolder.tvProductDesc.setText(product.getName());
            infoHolder.tvPrice1.setText(Utils.getIntegerPart(product.getPrice()));
            infoHolder.tvPrice2.setText(Utils.getDecimalPart(product.getPrice()));
            // Both click listeners are replaced on each bind, so a reused row adds or opens the
            // product of its latest bind.
            infoHolder.ivAddToCart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    addToCartRequest(product.getId());
                }
            });
            itemInfoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(ProductListAdapter.this.mContext, ProductDetailActivity.class);
                    // The id travels under the "goods_id" extra, the same key
                    // ProductCartListAdapter uses.
                    intent.putExtra("goods_id", product.getId());

                    ProductListAdapter.this.mContext.startActivity(intent);
                }
            });
            // Converts 4 dp to pixels and repeats it for the x and y radius of every corner.
            int dip2px = DisplayUtil.dip2px(this.mContext, 4.0f);
            final float[] outerRadii = new float[]{dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px};
            // The placeholder is decoded and rounded on each bind, so a reused row drops the
            // previous product's picture at once.
            Bitmap imageBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.default_rectangle);
            infoHolder.ivProduct.setImageBitmap(DisplayUtil.toRoundCorner(imageBitmap, this.itemSize, this.itemSize, outerRadii));
            // The row keeps the address it waits for, so a late load for a reused row is dropped.
            infoHolder.ivProduct.setTag(product.getImg());
            // loadImage has no target view; the listener shows the result itself so the bitmap can
            // be rounded first.
            ImageLoader.getInstance().loadImage(product.getImg(), new ImageSize(this.itemSize, this.itemSize), new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A tag that differs from the loaded address means the row now shows another
                    // product, so the bitmap is dropped. Failed or cancelled loads keep the
                    // placeholder.
                    if (loadedImage != null && imageUri.equals(infoHolder.ivProduct.getTag())) {
                        infoHolder.ivProduct.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, ProductListAdapter.this.itemSize, ProductListAdapter.this.itemSize, outerRadii));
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

        public InfoHolder(View view) {
            super(view);
            this.ivProduct = view.findViewById(R.id.iv_product);
            this.tvProductDesc = view.findViewById(R.id.tv_product_desc);
            this.tvPrice1 = view.findViewById(R.id.tv_price_1);
            this.tvPrice2 = view.findViewById(R.id.tv_price_2);
            this.ivAddToCart = view.findViewById(R.id.add_to_cart);
        }
    }

    /**
     * 添加到购物车
     */
    private void addToCartRequest(int goodsId) {
        // Each tap sends its own request for one unit. The count shown afterwards comes from the
        // server's reply, not from local state.
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("goods_num", 1);
        basePost.putParam("goods_id", goodsId);

        // The listener reports the result in one of two ways. On failure, the message from
        // HttpClient is shown as a toast. On success, a fixed toast is shown, and the count from
        // getGwc_num is passed to the activity.
        HttpClient.getInstance(mContext).doRequestPost("/cart/addtocart", basePost, AddToCartReturn.class, new HttpClient.OnRequestListener<AddToCartReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(mContext, msg);
            }

            @Override
            public void onRequestSuccess(AddToCartReturn entity) {
                Utils.showOwerToast(mContext, "添加成功，在购物车等亲~");
                // updateCartCount is a ProductListActivity method, which is why mContext has that
                // type and not Context.
                mContext.updateCartCount(entity.getGwc_num());
            }
        });
    }
}
