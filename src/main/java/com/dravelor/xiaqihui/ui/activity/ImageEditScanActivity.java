/*
 * Shows a list of images full width in a horizontal paging list, starting at the index passed as
 * "position" and keeping a 1-based "current/total" counter in step with page changes. With
 * "editable" true, entries are local file paths loaded through FileUtil URIs, and a delete button
 * removes the current image. Each delete puts the remaining list in the result under
 * "selector_results" and closes the screen once none are left. The adapter reads listBigImage
 * directly, so deletions show after notifyDataSetChanged.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.view.TouchImageView;
import com.dravelor.xiaqihui.utils.FileUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */

public class ImageEditScanActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_image_count)
    TextView tvImageCount;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ad_view_pager)
    RecyclerViewPager adViewPager;

    private BigImageLayoutAdapter bigImageLayoutAdapter;
    private List<String> listBigImage;
    /**
     * Chooses both how entries are loaded and whether the delete button shows.
     */
    private boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_image_edit_scan);
        ButterKnife.bind(this);
        setHasCustomTitle(true, llTitle);

        // "imagelist" must be present, since its size is read for the counter below.
        listBigImage = getIntent().getStringArrayListExtra("imagelist");
        int currentPosition = getIntent().getIntExtra("position", 0);
        editable = getIntent().getBooleanExtra("editable", false);
        bigImageLayoutAdapter = new BigImageLayoutAdapter();

        LinearLayoutManager layout = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);


        adViewPager.setLayoutManager(layout);
        adViewPager.setAdapter(bigImageLayoutAdapter);
        adViewPager.scrollToPosition(currentPosition);
        // The counter is 1-based: position 0 of 5 images reads "1/5".
        tvImageCount.setText(currentPosition + 1 + "/" + String.valueOf(listBigImage.size()));
        bigImageLayoutAdapter.notifyDataSetChanged();


        adViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                tvImageCount.setText(newPosition + 1 + "/" + String.valueOf(listBigImage.size()));
            }
        });

        if (editable) {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.iv_back, R.id.iv_delete})
    public void onViewClicked(View view) {
        int i;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                i = adViewPager.getCurrentPosition();
                listBigImage.remove(i);
                Intent intent = new Intent();
                // The result is replaced on each delete, so it holds the list left after the last
                // one; the cast holds because getStringArrayListExtra yields an ArrayList.
                intent.putStringArrayListExtra("selector_results", (ArrayList<String>) listBigImage);
                setResult(RESULT_OK, intent);
                // An empty list closes the screen with the empty list already set as result.
                if (listBigImage.size() == 0) {
                    finish();
                    return;
                }
                bigImageLayoutAdapter.notifyDataSetChanged();

                // Turns i into the 1-based number of the image to show: deleting index 1 of 5
                // gives 1 < 3, so i is 2, "2/4" and scroll to index 1, the image that moved into
                // the gap; deleting index 4 of 5 gives i = 4, "4/4" and scroll to the new last
                // index 3.
                if (i < listBigImage.size() - 1) {
                    i++;
                } else {
                    i = listBigImage.size();
                }
                tvImageCount.setText(i + "/" + String.valueOf(listBigImage.size()));
                adViewPager.scrollToPosition(i - 1);

                break;
        }

    }


    /**
     * 大图列表适配器
     */

    private class BigImageLayoutAdapter extends RecyclerView.Adapter<BigImageLayoutAdapter.RecyclerViewHolder> {

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_big_image, parent, false);
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            if (editable) {
                // Editable entries are file paths, turned into URIs by FileUtil before loading;
                // other entries go to the loader as given.
                ImageLoader.getInstance().displayImage(FileUtil.getUriForFile(ImageEditScanActivity.this, new File(listBigImage.get(position))).toString(), holder.iv, ImageLoadOptions.getOptionsDefault());
            } else {
                ImageLoader.getInstance().displayImage(listBigImage.get(position), holder.iv, ImageLoadOptions.getOptionsDefault());
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list both give zero items.
            return listBigImage != null && listBigImage.size() != 0 ? listBigImage.size() : 0;
        }


        /**
         * ViewHolder
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            /**
             * Image view from item_big_image that each bind loads into.
             */
            TouchImageView iv;

            public RecyclerViewHolder(final View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv_ad);
            }
        }

    }
}
