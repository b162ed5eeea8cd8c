/*
 * Shows a swipeable run of full-screen guide images. They come from the lead-page endpoint, or
 * from four bundled drawables when the request fails or returns no entries. Either path fills
 * mImageViews, builds one indicator dot per page in dotsLayout, and installs MyAdapter with this
 * activity as the page listener. On the last page the enter button replaces the dots. The enter
 * and skip actions both open MainActivity and finish this screen, and tapping a fetched image that
 * has a url opens it in WebViewActivity.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.GuideImageReturn;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuidePageActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Indicator dots, one per page; initDots returns null when there are fewer than two pages.
     */
    private ImageView[] tips;
    private TextView bt_enter;
    /**
     * Bundled fallback images, shown in array order as pages.
     */
    private int imgIdArray[] = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4};
    /**
     * Server entries, where index i matches page i; this field is null or empty whenever the
     * bundled images are shown.
     */
    private List<BaseImageData> imageList;
    /**
     * One prebuilt view per page. It stays null until a load path finishes, and until then the
     * adapter reports zero pages.
     */
    private ImageView[] mImageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_guide_page);
        // Binding is needed for the tv_skip click, which goes through the generated binding; the
        // other views are looked up by hand below.
        ButterKnife.bind(this);
        bt_enter = findViewById(R.id.bt_enter);
        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.dotLayout);
        bt_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GuidePageActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        getGuideImage();
    }


    @OnClick(R.id.tv_skip)
    public void onViewClicked() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
        if(mImageViews != null){
            // The last page is length - 1, e.g. with four pages position 3 shows the enter button
            // and hides the dots.
            if(position == (mImageViews.length -1)){
                bt_enter.setVisibility(View.VISIBLE);
                dotsLayout.setVisibility(View.GONE);

            }else{
                bt_enter.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Highlights the dot for the selected page and dims the rest. The modulo keeps the index
     * inside the dot array, e.g. with 4 dots position 5 would light dot 1.
     */
    private void setImageBackground(int selectItems){
        for(int i=0; i<tips.length; i++){
            if(i == selectItems%tips.length){
                tips[i].setImageResource(R.drawable.circle_white_little);
            }else{
                tips[i].setImageResource(R.drawable.circle_white_transparency_little);
            }
        }
    }

    /**
     * Pages are the prebuilt views themselves, so each view doubles as the page key and
     * isViewFromObject compares identity.
     */
    public class MyAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return mImageViews == null ? 0:mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(mImageViews[position % mImageViews.length]);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Reuses the cached view for this position instead of creating one, then adds it to
            // the pager at child index 0.
            final ImageView imageView =  mImageViews[position % mImageViews.length] ;
            ((ViewPager)container).addView(imageView,0);
            // Layout params are read after addView, because a freshly built ImageView has none
            // until its parent assigns defaults; they are then sized to the full window.
            ViewGroup.LayoutParams lp=imageView.getLayoutParams();
                lp.height= DisplayUtil.getWindowDisplayMetrics(GuidePageActivity.this).heightPixels;
                lp.width= DisplayUtil.getWindowDisplayMetrics(GuidePageActivity.this).widthPixels;

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // local guide images have no matching entry in imageList
                    if (imageList == null || position >= imageList.size()) {
                        return;
                    }
                    // Only entries with a non-empty url open the web view; other taps do nothing.
                    if(!TextUtils.isEmpty(imageList.get(position).getUrl())){
                        Intent intent = new Intent(GuidePageActivity.this, WebViewActivity.class);
                        intent.putExtra("title","广告详情");
                        intent.putExtra("link_url",imageList.get(position).getUrl());
                        startActivity(intent);
                    }
                }
            });
            return imageView;
        }


    }

    /**
     * Builds dotSize indicator views in vg, each square and spaced on all sides. The sizes are 18
     * and 9 scaled by DisplayUtil.divideWidth against a 1080 base, then truncated to int.
     */
    private ImageView[] initDots(int dotSize, ViewGroup vg){
        ImageView view ;
        ImageView[] tips=null;
        if(dotSize <= 1){
            return null;
        }else{
            tips=new ImageView[dotSize];
                // Clears any earlier dots so a second load does not add a second row.
                if(vg.getChildCount() > 0)
                    vg.removeAllViews();
             int screenWidth = DisplayUtil.getWindowDisplayMetrics(GuidePageActivity.this).widthPixels;
            int dotWidth = (int) (18 * DisplayUtil.divideWidth(screenWidth,1080,6));
            int dotLeftMargin = (int) (9 * DisplayUtil.divideWidth(screenWidth,1080,6));

            for(int i=0; i<tips.length;i++){
                view=new ImageView(GuidePageActivity.this);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(dotWidth,dotWidth);
                lp.leftMargin=dotLeftMargin;
                lp.rightMargin=dotLeftMargin;
                lp.topMargin = dotLeftMargin;
                lp.bottomMargin = dotLeftMargin;
                view.setLayoutParams(lp);
                view.setImageResource(R.drawable.circle_white_transparency_little);
                vg.addView(view);
                tips[i]=view;
            }
                // Lights the first dot to match the pager starting at page 0.
                tips[0].setImageResource(R.drawable.circle_white_little);
        }
        return tips;
    }

    /**
     * Posts an empty request; both callbacks end in a pager setup, either from server images or
     * from the bundled ones.
     */
    private void getGuideImage(){

        BasePost basePost = new BasePost();

        HttpClient.getInstance(this).doRequestPost("/index/lead_page",basePost,GuideImageReturn.class,
                new HttpClient.OnRequestListener<GuideImageReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(GuidePageActivity.this,msg);
                        showLocalGuideImage();
                    }

                    @Override
                    public void onRequestSuccess(GuideImageReturn entity) {
                        imageList = entity.getLeadList();
                        // A null or empty list falls back to the bundled images, so the pager is
                        // never left without pages.
                        if (imageList == null || imageList.size() == 0) {
                            showLocalGuideImage();
                            return;
                        }

                        mImageViews = new ImageView[imageList.size()];
                        for (int i = 0; i < mImageViews.length; i++) {
                            mImageViews[i] = new ImageView(GuidePageActivity.this);
                            // Loads each image asynchronously into its view, showing the default
                            // rectangle drawable until it arrives.
                            ImageLoader.getInstance().displayImage(imageList.get(i).getImg(), mImageViews[i], ImageLoadOptions.getOptions(R.drawable.default_rectangle));
                        }
                        tips =initDots(mImageViews.length, dotsLayout);
                        viewPager.setAdapter(new MyAdapter());//设置填充ViewPager页面的适配器
                        viewPager.setOnPageChangeListener(GuidePageActivity.this);
                        viewPager.setCurrentItem(0);
                    }
                });
    }

    /**
     * Uses the drawables as view backgrounds. imageList is left as it is, so taps on these pages
     * open nothing.
     */
    private void showLocalGuideImage(){
        mImageViews = new ImageView[imgIdArray.length];
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i] = new ImageView(GuidePageActivity.this);
            mImageViews[i].setBackgroundResource(imgIdArray[i]);
        }
        tips =initDots(mImageViews.length, dotsLayout);
        viewPager.setAdapter(new MyAdapter());//设置填充ViewPager页面的适配器
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }
}
