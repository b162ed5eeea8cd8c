/*
 * Shows one construction site. The site id from the intent goes into a POST to /building/details.
 * On success the response fills a swipeable photo pager with an "n/total" counter, schedule
 * fields, a three-column progress grid, a payment list and a rounded cover picture on the
 * monitoring card. mImageViews is built from the photo list and then shared by MyAdapter and
 * onPageSelected. The card first shows a rounded placeholder sized by setDefaultImage, and
 * setImage later swaps in the downloaded picture at the same size. A tap on the card opens
 * CameraListActivity for the same site.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BuilderData;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.PaymentData;
import com.dravelor.xiaqihui.model.ProgressData;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.BuildDetailReturn;
import com.dravelor.xiaqihui.ui.adapter.ProgressAdapter;
import com.dravelor.xiaqihui.ui.adapter.ProgressFeeListAdapter;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.MyNestedScrollView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ConstructionDetailActivity extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.rl_viewpager)
    RelativeLayout rlViewpager;
    @BindView(R.id.myNestedScrollView)
    MyNestedScrollView myNestedScrollView;
    @BindView(R.id.viewpager_designer_list)
    ViewPager viewpagerDesignerList;
    @BindView(R.id.iv_streaming)
    ImageView ivStreaming;
    @BindView(R.id.ll_monitor)
    LinearLayout llMonitor;
    @BindView(R.id.tv_plan_days)
    TextView tvPlanDays;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_current_start_days)
    TextView tvCurrentStartDays;
    @BindView(R.id.tv_actual_days)
    TextView tvActualDays;
    @BindView(R.id.tv_stop_desc)
    TextView tvStopDesc;
    @BindView(R.id.recyclerview_proceed)
    RecyclerView recyclerviewProceed;

    @BindView(R.id.recyclerview_proceed_fee)
    RecyclerView recyclerviewProceedFee;
    @BindView(R.id.tv_pic_count)
    TextView tvPicCount;
    @BindView(R.id.tv_desc_1)
    TextView tvDesc1;
    @BindView(R.id.tv_desc_2)
    TextView tvDesc2;

    /**
     * One ImageView per site photo, rebuilt on each successful response. While it is null, the
     * pager adapter reports zero pages.
     */
    private ImageView[] mImageViews;
    private List<CaseData> caseDataList;
    private int siteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_construction_site);
        ButterKnife.bind(this);
        setTitle("工地详情");
        myNestedScrollView.setAddBottomView(false);

        // Defaults to 0 when the extra is missing. The same id is sent to the server and passed on
        // to the camera list.
        siteId = getIntent().getIntExtra("site_id", 0);
        initView();
        getConstructionDetailReq();

        llMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConstructionDetailActivity.this, CameraListActivity.class);
                intent.putExtra("site_id", siteId);
                startActivity(intent);
            }
        });
        // Sets the card height and the placeholder bitmap; a later setImage replaces only the
        // bitmap.
        setDefaultImage();
    }

    private void initView() {
        // Progress items sit in three columns, spaced by the size_14 dimension.
        recyclerviewProceed.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerviewProceed.addItemDecoration(new GridSpacingItemDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.size_14), false));

        recyclerviewProceedFee.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setServiceList(List<ProgressData> progressList) {
        ProgressAdapter progressAdapter = new ProgressAdapter(this, progressList);
        recyclerviewProceed.setAdapter(progressAdapter);
        // Nested scrolling is turned off so the grid moves with the outer scroll view instead of
        // scrolling on its own.
        recyclerviewProceed.setNestedScrollingEnabled(false);
    }

    private void setProgressFeeList(List<PaymentData> paymentDatas) {
        ProgressFeeListAdapter progressAdapter = new ProgressFeeListAdapter(this, paymentDatas);
        recyclerviewProceedFee.setAdapter(progressAdapter);
        recyclerviewProceedFee.setNestedScrollingEnabled(false);

    }

    private void getViewData(BuilderData builderData) {
        // With no photos the pager gets no adapter, and the counter and descriptions keep their
        // layout text. Otherwise each ImageView starts loading its URL right away, showing
        // default_rectangle until the image arrives.
        if (caseDataList.size() != 0) {
            mImageViews = new ImageView[caseDataList.size()];
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[i] = new ImageView(this);
                ImageLoader.getInstance().displayImage(caseDataList.get(i).getUrl(), mImageViews[i], ImageLoadOptions.getOptions(R.drawable.default_rectangle));
            }

            viewpagerDesignerList.setAdapter(new MyAdapter());
            viewpagerDesignerList.setOnPageChangeListener(this);
            viewpagerDesignerList.setCurrentItem(0);

            // The counter starts on the first page; for example, four photos show "1/4".
            tvPicCount.setText("1/" + caseDataList.size());
            tvDesc1.setText(builderData.getTitle());
            // Shows the layout name, a slash, then the area with an m² unit.
            tvDesc2.setText(builderData.getLayout_name() + "/" + builderData.getSpace() + "m²");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so page index 2 of four shows "3/4".
        tvPicCount.setText((position + 1) + "/" + mImageViews.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateView(BuilderData builderData) {
        // Day counts get the 天 suffix; start time and rest note are shown as returned.
        tvPlanDays.setText(builderData.getPlan_days() + "天");
        tvStartDate.setText(builderData.getStart_time());
        tvCurrentStartDays.setText(builderData.getWork_time() + "天");
        tvActualDays.setText(builderData.getActual_days() + "天");
        tvStopDesc.setText(builderData.getRest_note());
    }


    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViews == null ? 0 : mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        /**
         * Removes the view that instantiateItem added for the same position. Positions stay below
         * getCount, so the modulo leaves them unchanged.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The view is inserted at index 0, and addView gives it default layout params that are
            // then resized. Width is the full window width and height is 0.56 of it: at 1080 px
            // wide this gives 604 px (1080 × 0.56 = 604.8, truncated).
            ImageView imageView = mImageViews[position % mImageViews.length];
            ((ViewPager) container).addView(imageView, 0);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = DisplayUtil.getWindowDisplayMetrics(ConstructionDetailActivity.this).widthPixels;
            lp.height = (int) (lp.width * 0.56f);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
    }

    private void getConstructionDetailReq() {
        BasePost basePost = new BasePost();

        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("userId", User.getInstance().getUserId());

        basePost.putParam("site_id", siteId);
        HttpClient.getInstance(this).doRequestPost("/building/details", basePost, BuildDetailReturn.class,
                new HttpClient.OnRequestListener<BuildDetailReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(ConstructionDetailActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(BuildDetailReturn entity) {
                        if (entity.getData() != null) {
                            // caseDataList must be assigned before getViewData, which reads it.
                            caseDataList = entity.getData().getBuild_img();
                            getViewData(entity.getData().getDetails());
                            updateView(entity.getData().getDetails());
                            setServiceList(entity.getData().getProgressList());

                            // Replaces the card's placeholder only if the response carries a
                            // picture URL.
                            setImage(entity.getData().getPic_url());

                            setProgressFeeList(entity.getData().getPayment());


                        }
                    }
                });
    }

    private void setDefaultImage() {
        // Card width is the window width minus one size_14 margin on each side, and height is 0.57
        // of that width. With a 1080 px window and a 42 px margin, width is 996 and height 567
        // (996 × 0.57 = 567.72, truncated).
        int screenWidth = DisplayUtil.getWindowDisplayMetrics(this).widthPixels - getResources().getDimensionPixelSize(R.dimen.size_14) * 2;
        int screenHeight = (int) (screenWidth * 0.57f);
        ViewGroup.LayoutParams lp = llMonitor.getLayoutParams();
        // Only the height is adjusted; the card's width comes from its layout.
        lp.height = screenHeight;

        //设置圆角
        int corners = DisplayUtil.dip2px(this, 6.0f);
        // The eight values are x and y radii for the four corners, all 6 dp, so every corner is
        // rounded equally.
        final float[] outerRadii = {corners, corners, corners, corners, corners, corners, corners, corners};
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_rectangle);
        // The local placeholder drawable goes through toRoundCorner with the card size, so it has
        // the same shape the downloaded picture will get.
        ivStreaming.setImageBitmap(DisplayUtil.toRoundCorner(defaultBitmap, screenWidth, screenHeight, outerRadii));
    }


    private void setImage(String imgUrl) {
        // Same size formula as setDefaultImage, so the downloaded picture takes exactly the
        // placeholder's place.
        final int screenWidth = DisplayUtil.getWindowDisplayMetrics(this).widthPixels - getResources().getDimensionPixelSize(R.dimen.size_14) * 2;
        final int screenHeight = (int) (screenWidth * 0.57f);

        //设置圆角
        int corners = DisplayUtil.dip2px(this, 6.0f);
        final float[] outerRadii = {corners, corners, corners, corners, corners, corners, corners, corners};

        // A null or empty URL leaves the placeholder in place.
        if (!TextUtils.isEmpty(imgUrl)) {
            // ImageSize asks the loader for a bitmap near the card's size rather than the full
            // original.
            ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(screenWidth, screenHeight), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // The failure and cancel callbacks do nothing, so the placeholder stays visible in
                // those cases.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap is ignored, keeping whatever image the card already shows.
                    if (loadedImage != null) {
                        ivStreaming.setImageBitmap(DisplayUtil.toRoundCorner(loadedImage, screenWidth, screenHeight, outerRadii));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }
    }
}
