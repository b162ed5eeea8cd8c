/*
 * Shows one designer's page: a header, then two tabbed fragments in a ViewPager, both built for
 * the designer id from the launching intent. The works list is at index 0 and an introduction at
 * index 1. A pull refresh and each tab change call refreshInfoFragment on the fragment at the
 * current index. The StickyNavLayout's scroll percent drives the header: pull-to-refresh works
 * only at a percent of 0, and from 0.4 upward the title bar gets a background. doReBack fills the
 * header from a DesignTeamItem.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gxz.library.StickyNavLayout;
import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.ui.adapter.FragmentsViewPagerAdapter;
import com.dravelor.xiaqihui.ui.fragment.BaseFragment;
import com.dravelor.xiaqihui.ui.fragment.SimpleIntroduceFragment;
import com.dravelor.xiaqihui.ui.fragment.WorksListFragment;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.ui.view.PagerSlidingTabStrip;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DesignerPageActivity extends BaseFragmentActivity {


    @BindView(R.id.ll_top_view)
    RelativeLayout llTopView;
    @BindView(R.id.id_stickynavlayout_indicator)
    PagerSlidingTabStrip idStickynavlayoutIndicator;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager idStickynavlayoutViewpager;
    @BindView(R.id.id_stick)
    StickyNavLayout idStick;
    @BindView(R.id.ll_view)
    View llView;
    @BindView(R.id.tv_design_position)
    TextView tvDesignPosition;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_designer)
    TextView tvDesigner;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    /**
     * Read from the intent's "id" extra, or 0 when the extra is absent, and handed to both
     * fragments.
     */
    private int designerId;
    private WorksListFragment worksListFragment;
    private SimpleIntroduceFragment introduceFragment;
    /**
     * Index of the selected tab, following the add order in initFragments: 0 is the works list,
     * and any other value means the introduction.
     */
    private int currentPageIndex;
    /**
     * Kept as a field so scrollPercent can detach this same listener and attach it again.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            if (currentPageIndex == 0) {
                worksListFragment.refreshInfoFragment();
            } else {
                introduceFragment.refreshInfoFragment();
            }

            // The spinner is hidden on a 500 ms timer, whatever state the fragment's refresh is in
            // at that point.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_designer_page);
        ButterKnife.bind(this);
        setHasCustomTitle(true, llTopView);
        designerId = getIntent().getIntExtra("id", 0);
        initFragments();
        // The fragments are created first, so both fragment fields are set before the refresh
        // listener can fire.
        initRefreshLayout();
    }

    @Override
    protected boolean isDark() {
        return false;
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setProgressViewOffset(true, 0, 100);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @OnClick({R.id.iv_back, R.id.ll_order})
    public void onViewClicked(View view) {
        // iv_back behaves like the back key and ll_order opens the online order screen; any other
        // id does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_order:
                Intent intent = new Intent(this, OrderOnlineActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Stored so that a later pull refreshes the tab now shown.
            currentPageIndex = position;
            if (currentPageIndex == 0) {
                worksListFragment.refreshInfoFragment();
            } else {
                introduceFragment.refreshInfoFragment();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    private void initFragments() {
        // The add order below is the order the pull and tab handlers rely on: index 0 is the works
        // list, index 1 the introduction.
        ArrayList<BaseFragment> mFragments = new ArrayList<>();
        worksListFragment = WorksListFragment.newInstance(designerId);
        introduceFragment = SimpleIntroduceFragment.newInstance(designerId);
        mFragments.add(worksListFragment);
        mFragments.add(introduceFragment);

        FragmentsViewPagerAdapter adapter = new FragmentsViewPagerAdapter(getSupportFragmentManager(), mFragments);
        idStickynavlayoutViewpager.setAdapter(adapter);
        idStickynavlayoutIndicator.setViewPager(idStickynavlayoutViewpager);
        // The page listener is handed to the tab strip, not set directly on the ViewPager.
        idStickynavlayoutIndicator.setOnPageChangeListener(mPageChangeListener);

        idStick.setOnStickStateChangeListener(onStickStateChangeListener);
    }


    private StickyNavLayout.onStickStateChangeListener onStickStateChangeListener = new StickyNavLayout.onStickStateChangeListener() {
        @Override
        public void scrollPercent(float percent) {
            // Pull-to-refresh is live only when the percent is exactly 0. Any other value disables
            // it and removes its listener, so a downward pull while the sticky layout is scrolled
            // cannot start a refresh.
            if (percent == 0) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
            } else {
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setOnRefreshListener(null);
            }


            // At 0.4 or more (for example 0.5), llView is shown and the title bar gets its
            // background. Below 0.4 (for example 0.3), both are removed.
            if (percent >= 0.4) {
                llView.setVisibility(View.VISIBLE);
                llTopView.setBackground(getDrawable(R.drawable.technician_title_bg));
            } else {
                llTopView.setBackground(null);
                llView.setVisibility(View.GONE);
            }
        }

        @Override
        public void isStick(boolean stick) {

        }
    };

    /**
     * Public, so that code holding this activity can pass in the designer. It disables
     * pull-to-refresh and makes the tab strip expand its tabs even when the item is null, in which
     * case the header text is left unchanged. Refresh stays off until scrollPercent next reports
     * 0.
     */
    public void doReBack(DesignTeamItem designTeamItem) {
        swipeRefreshLayout.setEnabled(false);
        idStickynavlayoutIndicator.setShouldExpand(true);
        if (designTeamItem != null) {
            tvDesigner.setText(designTeamItem.getName());
            // An is_recommend value of 1 shows the recommend label; any other value hides it.
            tvRecommend.setVisibility(designTeamItem.getIs_recommend() == 1 ? View.VISIBLE : View.GONE);
            tvDesignPosition.setText(designTeamItem.getJob_name());
            // Loads the avatar into the round image, with header_default passed through the load
            // options.
            ImageLoader.getInstance().displayImage(designTeamItem.getAvatar(), civHead, ImageLoadOptions.getOptions(R.drawable.header_default));
        }
    }
}
