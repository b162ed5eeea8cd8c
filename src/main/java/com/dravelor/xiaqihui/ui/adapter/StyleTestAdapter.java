/*
 * Shows a list of ArticleData as cards with a rounded-corner image, a title and an intro line,
 * with every image sized to the width and height given to the constructor. On each bind the image
 * view is resized and shows a rounded placeholder from a drawable at once. ImageLoader then
 * fetches the article image asynchronously, and its listener replaces the placeholder with a
 * rounded copy. The list is taken at construction and never replaced, so the caller has to notify
 * the adapter after changing it.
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
import com.dravelor.xiaqihui.model.ArticleData;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class StyleTestAdapter extends RecyclerView.Adapter<StyleTestAdapter.ProjectHolder> {
    private List<ArticleData> infoModelList;
    private Context mContext;
    /**
     * Pixel size applied to every image view, used both as the target size for ImageLoader and as
     * the size of each rounded bitmap.
     */
    private int width, height;

    public StyleTestAdapter(Context context, List<ArticleData> objects, int width, int height) {
        infoModelList = objects;
        mContext = context;
        this.width = width;
        this.height = height;
    }


    @Override
    public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_project, parent, false);
        ProjectHolder projectHolder = new ProjectHolder(view);
        return projectHolder;
    }

    @Override
    public void onBindViewHolder(final ProjectHolder holder, int position) {
        // A null entry returns early without touching the row's views.
        final ArticleData articleData = infoModelList.get(position);
        if (articleData == null) {
            return;
        } else {
            // Every row's image gets the same fixed size from the constructor, written into the
            // view's existing LayoutParams.
            ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
            lp.width = width;
            lp.height = height;
            // A 5dp corner radius converted to pixels; the eight-value array holds an x and a y
            // radius for each of the four corners, all equal.
            final int i = DisplayUtil.dip2px(mContext, 5);
            final float[] outerRadii = {i, i, i, i, i, i, i, i};
            // The placeholder is decoded and rounded to the same size on each bind, so a reused
            // row stops showing its previous article's image while the new load runs.
            Bitmap imageBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_rectangle);
            //bitmap,bitmap宽度,高度,圆角弧度
            holder.iv.setImageBitmap(DisplayUtil.toRoundCorner(imageBitmap, width, height, outerRadii));
            // loadImage does not bind to a view, so the listener sets the bitmap itself after
            // rounding it to the same size and radii.
            // The row keeps the address it waits for, so a late load for a reused row is dropped.
            holder.iv.setTag(articleData.getImg());
            ImageLoader.getInstance().loadImage(articleData.getImg(), new ImageSize(width, height), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                // On failure or cancellation the rounded placeholder simply stays in place.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // loadedImage is checked for null before rounding, and the tag comparison uses
                    // the address stored just before the load started.
                    if (loadedImage != null && imageUri.equals(holder.iv.getTag())) {
                        holder.iv.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, width, height, outerRadii));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            // The text is set synchronously, before the image arrives; tvPrice is filled with the
            // intro text.
            holder.tvTitle.setText(articleData.getTitle());
            holder.tvPrice.setText(articleData.getIntro());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    public static class ProjectHolder extends RecyclerView.ViewHolder {
        public final ImageView iv;
        public final TextView tvTitle;
        public final TextView tvPrice;

        public ProjectHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv);
            tvTitle = view.findViewById(R.id.tv_title);
            tvPrice = view.findViewById(R.id.tv_price);
        }
    }

}
