/*
 * Shows a list of ArticleData as rows, each with a picture, the title, the add time and the hit
 * count. Each bind first shows a rounded placeholder of the fixed width and height. It then asks
 * Universal Image Loader for the article image at that size and rounds the result the same way.
 * Tapping a row opens WebViewActivity with the article's fields and a detail link built from
 * HttpClient.HOST and the article id. The flag stored by setFlag is read when the row is clicked,
 * so a new value affects later clicks without a rebind.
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
import com.dravelor.xiaqihui.model.ArticleData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.ui.activity.WebViewActivity;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class FitmentAdapter extends RecyclerView.Adapter<FitmentAdapter.ProjectHolder> {
    private Context mContext;
    private List<ArticleData> infoModelList;
    /**
     * Sent as "isShowButton" to the detail screen; it is read inside the click listener, so its
     * value at click time is the one sent.
     */
    private boolean isShow;
    /**
     * Pixel size shared by three steps: the image view's layout, the size asked of the loader, and
     * the rounding of both the placeholder and the loaded bitmap.
     */
    private int width;
    private int height;

    public FitmentAdapter(Context mContext, List<ArticleData> infoModelList, int width, int height) {
        this.infoModelList = infoModelList;
        this.mContext = mContext;
        this.width = width;
        this.height = height;
    }

    public void setFlag(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fitment, parent, false);
        ProjectHolder infoHolder = new ProjectHolder(view);
        return infoHolder;
    }

    @Override
    public void onBindViewHolder(final ProjectHolder holder, int position) {
        // getItemCount treats a null list as zero rows, so this is never reached with a null list;
        // a null entry skips every step below and leaves the row as its last bind set it.
        final ArticleData articleData = infoModelList.get(position);
        if (articleData != null) {
            View itemInfoView = holder.itemView;
            // The listener captures this bind's articleData, so a reused row that is bound again
            // gets a new listener for its new article.
            itemInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("title", "文章详情");
                    intent.putExtra("id", articleData.getId());
                    intent.putExtra("summary_title", articleData.getTitle());
                    intent.putExtra("intro", articleData.getIntro());
                    // The link is the host followed by the path and the id, e.g. id 42 gives HOST
                    // + "/index/index/article_details/id/42".
                    intent.putExtra("link_url", HttpClient.HOST + "/index/index/article_details/id/" + articleData.getId());
                    intent.putExtra("has_share", 1);
                    intent.putExtra("isShowButton", isShow);
                    mContext.startActivity(intent);
                }
            });

            // The view is set to the same width and height used for loading and rounding, so the
            // rounded bitmap fills it without rescaling.
            ViewGroup.LayoutParams params_gif = holder.ivDiscovery.getLayoutParams();
            params_gif.width = width;
            params_gif.height = height;

            // Five dp in pixels; the eight equal values give every corner the same curve.
            int radius = DisplayUtil.dip2px(mContext, 5);
            final float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
            // The placeholder is decoded and shown on every bind, so a reused row does not keep
            // the previous article's picture while the new one loads.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_rectangle);
            holder.ivDiscovery.setImageBitmap(DisplayUtil.toRoundCorner(bitmap, width, height, radii));
            // The row keeps the address it waits for, so a late load for a reused row is dropped.
            holder.ivDiscovery.setTag(infoModelList.get(position).getImg());
            // loadImage hands the bitmap to the listener instead of a view, so it can be rounded
            // before it is shown; ImageSize asks for a decode near width by height.
            ImageLoader.getInstance().loadImage(infoModelList.get(position).getImg(), new ImageSize(width, height), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                // On failure or cancel nothing changes, so the rounded placeholder stays.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap is ignored, and the image is shown only if the row's tag still
                    // equals this address; if the row was rebound to another article meanwhile,
                    // the tags differ and the result is dropped.
                    if (loadedImage != null && imageUri.equals(holder.ivDiscovery.getTag())) {
                        holder.ivDiscovery.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, width, height, radii));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            holder.tvDesc.setText(articleData.getTitle());
            holder.tvTime.setText(articleData.getAdd_time());
            // The hit count goes through Utils.getUnitStr with the unit "次" appended to the text.
            holder.tvScanCount.setText(Utils.getUnitStr(articleData.getHits(), "次"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    /**
     * Looks up the row's four views once per inflated layout, so binds reuse them without
     * searching again.
     */
    public static class ProjectHolder extends RecyclerView.ViewHolder {
        public final ImageView ivDiscovery;
        public final TextView tvTime;
        public final TextView tvDesc;
        public final TextView tvScanCount;

        public ProjectHolder(View itemView) {
            super(itemView);
            this.ivDiscovery = itemView.findViewById(R.id.iv_discovery);
            this.tvTime = itemView.findViewById(R.id.tv_time);
            this.tvDesc = itemView.findViewById(R.id.tv_desc);
            this.tvScanCount = itemView.findViewById(R.id.tv_scan_count);
        }
    }
}
