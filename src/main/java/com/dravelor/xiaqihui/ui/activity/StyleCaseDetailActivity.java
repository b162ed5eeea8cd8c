/*
 * Shows one design case as a swipeable picture gallery. onCreate reads the case id and title from
 * the launching Intent and posts the id to the case details endpoint. On success, each returned
 * CaseData becomes one ImageView page in a ViewPager. Each page selection updates the picture
 * counter, the two description lines and the text the share button sends, all read from
 * caseDetails at the same index. Tapping a picture toggles the description lines, and the order
 * row opens the online order screen.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.CaseDetailReturn;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.ShareTools;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Registered as the pager's page listener so that onPageSelected runs on each swipe; both scroll
 * callbacks are left empty.
 */
public class StyleCaseDetailActivity extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tv_pic_count)
    TextView tvPicCount;
    @BindView(R.id.tv_desc_1)
    TextView tvDesc1;
    @BindView(R.id.tv_desc_2)
    TextView tvDesc2;
    @BindView(R.id.viewpager_designer_list)
    ViewPager viewPager;

    /**
     * Built from each successful reply with one view per CaseData in the same order, so an index
     * means the same picture here and in caseDetails.
     */
    private ImageView[] mImageViews;
    /**
     * Text passed to the share dialog. It is null until data arrives and is then set to the first
     * case's description, but getViewData's onPageSelected(0) replaces it at once with page 0's
     * location line.
     */
    private String shareContent;
    /**
     * Set to 0 when the Intent has no case_id extra; it is used both in the request and in the
     * shared link.
     */
    private int caseId;
    /**
     * Counts picture taps: an even count hides the description lines and an odd count shows them,
     * so the first tap hides them.
     */
    private int clickCount;
    private List<CaseData> caseDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fitment_case_detail);
        ButterKnife.bind(this);

        final String title = getIntent().getStringExtra("title");
        setTitle(title);
        caseId = getIntent().getIntExtra("case_id", 0);

        // shareContent is read when the button is clicked, so the share text matches the page
        // showing at that moment; the link is HttpClient.HOST plus the case path and caseId.
        setRighterIcon(R.drawable.share_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTools.getInstance(StyleCaseDetailActivity.this).showShare(flContentLayout
                        , title, shareContent
                        , HttpClient.HOST + "/index/index/casedetails/id/" + caseId
                        , "");
            }
        });

        // The reply arrives later; until it calls getViewData the pager has no adapter and shows
        // nothing.
        getCaseDetailReq();
    }

    private void getViewData() {
        // A missing or empty list leaves the pager without an adapter, so onPageSelected, which
        // indexes caseDetails and mImageViews, is never reached.
        if (caseDetails != null && caseDetails.size() != 0) {
            mImageViews = new ImageView[caseDetails.size()];
            for (int i = 0; i < mImageViews.length; i++) {
                // Each image loads asynchronously into its view, with default_rectangle as the
                // placeholder.
                mImageViews[i] = new ImageView(this);
                ImageLoader.getInstance().displayImage(caseDetails.get(i).getUrl(), mImageViews[i],
                        ImageLoadOptions.getOptions(R.drawable.default_rectangle));
            }
            viewPager.setAdapter(new MyAdapter());
            viewPager.setOnPageChangeListener(this);
            viewPager.setCurrentItem(0);
            // Called directly so that the counter, descriptions and share text for the first
            // picture are filled without waiting for the pager to report the initial page.
            onPageSelected(0);
        }
    }

    @OnClick(R.id.ll_order)
    public void onViewClicked() {
        Intent intent = new Intent(this, OrderOnlineActivity.class);
        startActivity(intent);
    }

    /**
     * Serves the prebuilt views from mImageViews instead of creating new ones, so the page object
     * is the view itself and isViewFromObject compares by identity.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViews == null ? 0 : mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * The same ImageView is added again if this page is shown later, and Android refuses to
         * add a view that still has a parent, so it must be removed here.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);    // 此句千万别漏
        }

        /**
         * position % length maps the position into the array; because getCount equals the array
         * length, this is simply the position.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = mImageViews[position % mImageViews.length];
            ((ViewPager) container).addView(imageView, 0);

            // A new listener is set each time the page is instantiated, but every listener shares
            // clickCount, so the hidden or shown state carries across pages.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: at count 0 the lines are hidden and the count becomes 1; the next
                    // tap shows them and the count becomes 2.
                    if (clickCount % 2 == 0) {
                        tvDesc1.setVisibility(View.INVISIBLE);
                        tvDesc2.setVisibility(View.INVISIBLE);
                    } else {
                        tvDesc1.setVisibility(View.VISIBLE);
                        tvDesc2.setVisibility(View.VISIBLE);
                    }

                    clickCount++;

                }
            });

            return imageView;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Both the pager and getViewData call this, so caseDetails and mImageViews must be filled and
     * position must be in range. For example, position 2 of 5 shows "3/5".
     */
    @Override
    public void onPageSelected(int position) {

        shareContent = getShareContent(position);

        tvPicCount.setText((position + 1) + "/" + mImageViews.length);

        CaseData data = caseDetails.get(position);
        // Builds city, area, layout and space in square metres separated by two spaces, the same
        // format getShareContent returns.
        tvDesc1.setText(data.getCity_name() + "  " + data.getArea_name()
                + "  " + data.getLayout_name() + "  " + data.getSpace() + "m²");

        tvDesc2.setText(caseDetails.get(position).getIntro());

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends caseId as id. On failure only a toast is shown and the gallery stays empty.
     */
    private void getCaseDetailReq() {

        BasePost params = new BasePost();
        params.putParam("id",  caseId);

        HttpClient.getInstance(this).doRequestPost("/cases/details", params, CaseDetailReturn.class,
                new HttpClient.OnRequestListener<CaseDetailReturn>() {
                    @Override
                    public void onRequestFail(String errMsg) {
                        Utils.showOwerToast(StyleCaseDetailActivity.this, errMsg);
                    }

                    @Override
                    public void onRequestSuccess(CaseDetailReturn rt) {
                        // A reply without a data object changes nothing.
                        if (rt.getData() != null) {
                            caseDetails = rt.getData().getCaseDetails();

                            if (caseDetails != null && caseDetails.size() > 0){
                                shareContent = caseDetails.get(0).getDescription();
                            }

                            getViewData();
                        }
                    }
                });

    }

    /**
     * Returns null when there is no data; otherwise returns the location line for position, which
     * must be a valid index.
     */
    private String getShareContent(int position) {
        String msg = null;
        if (caseDetails == null || caseDetails.size() == 0) {
            msg = null;
        } else {
            msg = caseDetails.get(position).getCity_name() + "  " + caseDetails.get(position).getArea_name()
                    + "  " + caseDetails.get(position).getLayout_name() + "  " + caseDetails.get(position).getSpace() + "m²";
        }
        return msg;
    }

}
