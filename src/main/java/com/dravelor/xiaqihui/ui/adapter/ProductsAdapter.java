/*
 * Binds a list of CaseData entries to cards, each with a rounded-corner image, a title and one
 * detail line. The image first shows a rounded copy of a bundled placeholder. Universal Image
 * Loader then fetches the remote picture at the adapter's fixed width and height, and the picture
 * replaces the placeholder when it arrives. The holder's tag carries the expected image address
 * from the bind to the asynchronous callback. The detail line depends on a mode flag set through
 * setAdapterFlag, which affects only rows bound after it changes.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProjectHolder> {

    private Context mContext;
    private List<CaseData> infoModelList;
    /**
     * Target size in pixels for each card image. It is written into the ImageView's layout params,
     * passed as the decode size, and used by both corner-rounding calls.
     */
    private int width;
    private int height;
    /**
     * Detail-line mode. The int default of 0 shows layout and area; any other value shows the
     * start time.
     */
    private int flag;

    public ProductsAdapter(Context context, List<CaseData> infoModels, int width, int height) {
        infoModelList = infoModels;
        mContext = context;
        this.width = width;
        this.height = height;
    }



    public static class ProjectHolder extends RecyclerView.ViewHolder {
        public final ImageView iv;
        public final TextView tvTitle;
        public final TextView tvPrice;

        public ProjectHolder(View itemInfoView) {
            super(itemInfoView);
            iv = itemInfoView.findViewById(R.id.iv);
            tvTitle = itemInfoView.findViewById(R.id.tv_title);
            tvPrice = itemInfoView.findViewById(R.id.tv_price);
        }
    }

    @Override
    public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_project, parent, false);
        return new ProjectHolder(view);
    }

    public void setAdapterFlag(int flag) {
        this.flag = flag;
    }


    @Override
    public void onBindViewHolder(final ProjectHolder holder, int position) {

        final CaseData caseData = infoModelList.get(position);
        if (caseData != null) {
            ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
            lp.width = width;
            lp.height = height;
            // The corner radius is 5dp converted to pixels for this screen and repeated in all
            // eight radius entries, so every corner rounds the same. The array is final so the
            // callback can reuse it.
            int cornerRadius = DisplayUtil.dip2px(mContext, 5.0F);
            final float[] outerRadii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            // The rounded placeholder stays visible if the load fails or is cancelled, since those
            // callbacks leave the view alone.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_rectangle);
            bitmap = DisplayUtil.toRoundCorner(bitmap, width, height, outerRadii);
            holder.iv.setImageBitmap(bitmap);
            // loadImage is not tied to the ImageView. The callback writes into the holder captured
            // for this bind, which keeps the address it waits for, so a late load for a reused row
            // is dropped.
            holder.iv.setTag(caseData.getImg());
            ImageLoader.getInstance().loadImage(caseData.getImg(), new ImageSize(width, height),
                    new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap is skipped, so the placeholder stays.
                    if (loadedImage != null && imageUri.equals(holder.iv.getTag())) {
                        holder.iv.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, width, height, outerRadii));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            holder.tvTitle.setText(caseData.getTitle());

            // A nonzero flag shows the start-date label before the start time. With flag 0, an
            // empty layout name (null or "") falls back to the layout id: layout_id 3 and space 90
            // give "3/90m²", while a name "A" gives "A/90m²".
            if (flag != 0) {
                holder.tvPrice.setText("开工日期 " + caseData.getStart_time());
            } else {
                if (TextUtils.isEmpty(caseData.getLayout_name())) {
                    holder.tvPrice.setText(caseData.getLayout_id() + "/" + caseData.getSpace() + "m²");
                } else {
                    holder.tvPrice.setText(caseData.getLayout_name() + "/" + caseData.getSpace() + "m²");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        int count = infoModelList == null ? 0 : infoModelList.size();
        return count;
    }
}
