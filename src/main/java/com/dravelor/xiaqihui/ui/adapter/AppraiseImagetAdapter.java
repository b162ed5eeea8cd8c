/*
 * Shows a horizontal strip of picture tiles in one of two modes. Remote mode shows image addresses
 * as they are given. Local mode treats the entries as file paths, adds a trailing "add" tile until
 * the cap is reached, and puts a delete button on each picture. getItemCount and getItemViewType
 * together decide whether the add tile exists, and onCreateViewHolder inflates the matching
 * layout. Each picture first shows a rounded placeholder, which is replaced by the loaded bitmap,
 * rounded to the same size, only if the view's tag still holds that address. Deleting removes the
 * path from the caller's own list object and then rebinds every row.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class AppraiseImagetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_ADD = 0;
    private static final int ITEM_TYPE_PICTURE = 1;
    private List<String> imgs = null;
    private final Context mContext;
    private int width, height;
    private boolean isLocal;
    /**
     * Cap on local pictures; once the list holds this many, the add tile is no longer counted or
     * shown.
     */
    private int maxPicCount;

    public AppraiseImagetAdapter(Context context, List<String> imgs, int width, int height) {
        mContext = context;
        this.imgs = imgs;
        this.width = width;
        this.height = height;
    }

    /**
     * Does not notify the adapter, so call it before the adapter is attached or before a full
     * rebind.
     */
    public void setLocalMediaPic(boolean isLocal, int maxPicCount) {
        this.isLocal = isLocal;
        this.maxPicCount = maxPicCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_TYPE_ADD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_pic, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_ad, parent, false);
            viewHolder = new SimpleViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (isLocal) {
            //添加类型
            int itemCount = getItemCount();
            // Trace with local mode and maxPicCount 3. An empty or null list gives a count of 1,
            // so the only row is the add tile. With 1 path the count is 2: position 0 is a picture
            // and position 1 is the add tile. With 3 paths the count is 3 and every position is a
            // picture, because the size is no longer below the cap.
            type = itemCount <= 1 ? ITEM_TYPE_ADD : imgs.size() < maxPicCount ? position < itemCount - 1 ? ITEM_TYPE_PICTURE : ITEM_TYPE_ADD : ITEM_TYPE_PICTURE;
        } else {
            //仅普通Item
            type = ITEM_TYPE_PICTURE;
        }
        return type;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SimpleViewHolder) {
            final SimpleViewHolder infoHolder = (SimpleViewHolder) holder;
            String imageUrl;
            if (isLocal) {
                // Local paths are turned into a Uri string through FileUtil before being handed to
                // the loader, and that string is also what the tag check compares.
                imageUrl = FileUtil.getUriForFile(mContext, new File(imgs.get(position))).toString();
                ViewGroup.LayoutParams layoutparams = infoHolder.frameLayout.getLayoutParams();
                // The surrounding frame is set 10dp wider and taller than the image itself.
                layoutparams.width = width + DisplayUtil.dip2px(mContext, 10);
                layoutparams.height = height + DisplayUtil.dip2px(mContext, 10);

                infoHolder.ivDeletePic.setVisibility(View.VISIBLE);
                infoHolder.ivDeletePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time is used here. notifyDataSetChanged
                        // rebinds every row, which gives each delete listener a fresh position and
                        // lets the add tile reappear once the list drops below the cap.
                        imgs.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                imageUrl = imgs.get(position);
            }

            //设置默认图片
            int roundPx = DisplayUtil.dip2px(mContext, 8);
            final float[] outerRadii = new float[]{roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx};
            // The placeholder is decoded from resources and rounded to width by height on every
            // bind.
            Bitmap srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_rectangle);

            infoHolder.imageView.setImageBitmap(DisplayUtil.toRoundCorner(srcBitmap, width, height, outerRadii));
            //开始加载
            // The row keeps the address it waits for, so a late load for a reused row is dropped.
            infoHolder.imageView.setTag(imageUrl);
            // loadImage with an ImageSize asks for a bitmap near width by height. The listener
            // then applies it itself, so it can round the corners and check the tag.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(width, height), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // Failures and cancellations do nothing, so the rounded placeholder stays visible.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null && imageUri.equals(infoHolder.imageView.getTag())) {
                        infoHolder.imageView.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, width, height, outerRadii));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else if (holder instanceof ViewHolder) {
            ViewHolder infoHolder = (ViewHolder) holder;
            // The add tile is made square, with both sides equal to the picture width.
            ViewGroup.LayoutParams layoutParams = infoHolder.llSelectPic.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = layoutParams.width;
        }
    }

    @Override
    public int getItemCount() {
        // In local mode, a null list gives 1 row (the add tile alone), a full list gives exactly
        // its size, and any other size gives size + 1. In remote mode, a null list gives 0 rows
        // and otherwise the count is the list size.
        return isLocal ? imgs == null ? 1 : imgs.size() == maxPicCount ? imgs.size() : imgs.size() + 1 : imgs == null ? 0 : imgs.size();
    }

    /**
     * 用于添加
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout llSelectPic;

        public ViewHolder(View view) {
            super(view);
            llSelectPic = view.findViewById(R.id.lr_select_photo);
        }
    }

    /**
     * 普通Item
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final ImageView ivDeletePic;
        public final FrameLayout frameLayout;

        public SimpleViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_ad);
            ivDeletePic = view.findViewById(R.id.iv_delete_pic);
            frameLayout = view.findViewById(R.id.frameLayout);

        }
    }
}
