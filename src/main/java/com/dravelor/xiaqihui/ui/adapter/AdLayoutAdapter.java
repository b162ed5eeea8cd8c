/*
 * Shows banner records as image rows in a RecyclerView, sizing every image view to the width and
 * height given at construction and loading it with Universal Image Loader. The image address comes
 * from getUrl when setImageUrlType has set type 3, and from getImg otherwise. Tapping a row reads
 * the record's url type. Types "1" and "2" open WebViewActivity, "3" opens
 * StyleCaseDetailActivity, and any other type does nothing. The type is read on each bind, so it
 * should be set before rows are bound.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.ui.activity.StyleCaseDetailActivity;
import com.dravelor.xiaqihui.ui.activity.WebViewActivity;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdLayoutAdapter extends RecyclerView.Adapter<AdLayoutAdapter.SimpleViewHolder> {
    private List<BaseImageData> bannerImgDtos = null;
    private final Context mContext;
    /**
     * Pixel size written into each image view's layout params on every bind.
     */
    private int width, height;
    //3 时图片取自 url 字段
    private int imageType;

    public AdLayoutAdapter(Context context, List<BaseImageData> bannerImgDtos, int width, int height) {
        mContext = context;
        this.bannerImgDtos = bannerImgDtos;
        this.width = width;
        this.height = height;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ad, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final View itemView = holder.itemView;
        // Both dimensions are rewritten on each bind, so a recycled row always ends up at this
        // adapter's size.
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        final BaseImageData bannerImgDtoItem = bannerImgDtos.get(position);
        // A null entry still takes a row but gets no new image or click listener, so a recycled
        // row keeps what it showed before.
        if (bannerImgDtoItem != null) {
            if (imageType == 3) {
                ImageLoader.getInstance().displayImage(bannerImgDtos.get(position).getUrl(), holder.imageView, ImageLoadOptions.getOptions(R.drawable.default_rectangle));
            } else {
                ImageLoader.getInstance().displayImage(bannerImgDtos.get(position).getImg(), holder.imageView, ImageLoadOptions.getOptions(R.drawable.default_rectangle));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    // Type "1" needs a non-empty url; with an empty or null url the tap is ignored
                    // and nothing starts.
                    if ("1".equals(bannerImgDtoItem.getUrl_type())) {//URL地址
                        if (TextUtils.isEmpty(bannerImgDtoItem.getUrl())) {
                            return;
                        }
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", "广告详情");
                        intent.putExtra("link_url", bannerImgDtoItem.getUrl());
                    } else if ("2".equals(bannerImgDtoItem.getUrl_type())) {//文章
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", "文章详情");
                        intent.putExtra("id", bannerImgDtoItem.getUrl_id());
                        intent.putExtra("summary_title", bannerImgDtoItem.getTitle());
                        intent.putExtra("intro", bannerImgDtoItem.getIntro());
                        // The article page address is HttpClient.HOST plus the fixed path and the
                        // url id. For example, id 42 gives HOST +
                        // "/index/index/article_details/id/42". The page is also flagged as
                        // shareable.
                        intent.putExtra("link_url", HttpClient.HOST + "/index/index/article_details/id/" + bannerImgDtoItem.getUrl_id());
                        intent.putExtra("has_share", 1);
                    } else if ("3".equals(bannerImgDtoItem.getUrl_type())) {//装修案例
                        intent = new Intent(mContext, StyleCaseDetailActivity.class);
                        intent.putExtra("case_id", bannerImgDtoItem.getUrl_id());
                        intent.putExtra("title", bannerImgDtoItem.getTitle());
                    }

                    // The intent stays null for any other url type, including null, so no screen
                    // is started.
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * No notify is issued here, so rows that are already bound keep their images until they are
     * bound again.
     */
    public void setImageUrlType(int imageType) {
        this.imageType = imageType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return bannerImgDtos == null ? 0 : bannerImgDtos.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public SimpleViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_ad);
        }
    }
}
