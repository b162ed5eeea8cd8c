/*
 * Shows one article list per category in a swipeable pager with a tab strip above it. On view
 * creation it reads pageType, sets the title and posts parentid pageType+1 to fetch the
 * categories. A successful reply fills categoryList, builds one FitmentListFragment per category
 * in setViewPagerData, wires the tabs and the page listener in initMagicIndicator, then selects
 * the category whose id the hosting activity's intent names. Each page that becomes selected calls
 * refreshInfoFragment on its list, so lists load as they are shown, and fragmentList must be built
 * before that listener can fire.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.CategoryReturn;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 按分类分页显示的列表页面
 */
public class NewHomeFragment extends BaseTitleFragment {

    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.viewPager)
    ViewPager discoveryViewPager;
    /**
     * Handle from ButterKnife.bind on the content view; onDestroyView calls unbind to clear the
     * two bound fields.
     */
    Unbinder unbinder;
    /**
     * One FitmentListFragment per category, in the same order as categoryList, so one
     * pager position indexes both lists.
     */
    private List<FitmentListFragment> fragmentList;
    // 0学装修 1入住房
    private int pageType;
    /**
     * Replaced with a new adapter on every successful category reply.
     */
    private FragmentPagerAdapter fragmentPagerAdapter;


    /**
     * Null until the first successful reply, a case the navigator's getCount handles by reporting
     * 0 tabs.
     */
    private List<BaseData> categoryList;

    public NewHomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the titled root view; the layout is inflated through
        // inflateContentView, and the fields are bound from that content view, not from the
        // returned root.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View discoveryView = inflateContentView(R.layout.layout_magicindicator);
        unbinder = ButterKnife.bind(this, discoveryView);
        return view;


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, pageType stays 0.
        if (getArguments() != null) {
            pageType = getArguments().getInt("pageType");
        }
        if (pageType != 0) {
            setTitle("入住房");
            showBackwardView(false,null);
        } else {
            // For pageType 0, the hosting activity's "title" extra replaces the default title; a
            // missing or empty extra falls back to it.
            String title = getActivity().getIntent().getStringExtra("title");
            title = TextUtils.isEmpty(title) ? "学装修" : title;
            setTitle(title);
        }

        getCategoryListRequest();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With three or fewer categories the tabs share the full width; with more, the strip keeps
        // each title's own width and scrolls.
        commonNavigator.setAdjustMode(categoryList != null && categoryList.size() <= 3);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryList == null ? 0 : categoryList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // This title view blends from the normal color to the selected color as the pager
                // scrolls between pages.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.base_color));
                simplePagerTitleView.setText(categoryList.get(index).getName());
                // The dimension is already in pixels, so the text size is set in COMPLEX_UNIT_PX
                // so it is not scaled a second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));

                int padding = UIUtil.dip2px(context, 14);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the tab's position, which is also its pager page.
                        discoveryViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(DisplayUtil.dip2px(getActivity(), 2));
                indicator.setColors(getResources().getColor(R.color.base_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the line and colors
        // follow swipes.
        ViewPagerHelper.bind(indicator, discoveryViewPager);
        discoveryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("NewHomeFragment", "onPageSelected刷新数据");
                // position indexes fragmentList in the same order as categoryList.
                FitmentListFragment fitmentListFragment = fragmentList.get(position);
                fitmentListFragment.refreshInfoFragment();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private int getCurrentPosition() {
        // Returns the position of the category whose id equals the intent's "id" extra, which
        // defaults to 0. For example, ids [5, 8, 12] with extra 8 give 1; no match gives 0.
        for (int i = 0; i < categoryList.size(); i++) {
            int id = getActivity().getIntent().getIntExtra("id", 0);
            if (categoryList.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    private void setViewPagerData() {
        // Fresh list fragments are built on every reply, each given its category id and the same
        // pageType+1 sent as parentid.
        fragmentList = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            FitmentListFragment fitmentListFragment = FitmentListFragment.newInstance(categoryList.get(i).getId(), pageType + 1);
            fragmentList.add(fitmentListFragment);
        }
        //配置适配器
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        discoveryViewPager.setAdapter(fragmentPagerAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    private void getCategoryListRequest() {

        BasePost basePost = new BasePost();
        // pageType 0 sends parentid 1; pageType 1 sends 2.
        basePost.putParam("parentid", pageType + 1);
        HttpClient.getInstance(getActivity())
                .doRequestPost("/article/article_cate", basePost,
                        CategoryReturn.class, new HttpClient.OnRequestListener<CategoryReturn>() {

                            @Override
                            public void onRequestFail(String msg) {
                                if (getView() == null) {
                                    return;
                                }
                                Utils.showOwerToast(getActivity(), msg);
                            }

                            @Override
                            public void onRequestSuccess(CategoryReturn entity) {
                                // A view destroyed meanwhile asks again when it is made anew.
                                if (getView() == null) {
                                    return;
                                }
                                // A reply without data leaves the pager and the tabs untouched.
                                if (entity.getData() != null) {
                                    if (categoryList == null)
                                        categoryList = new ArrayList<>();
                                    else
                                        categoryList.clear();
                                    categoryList.addAll(entity.getData().getArticle_cate());

                                    setViewPagerData();
                                    initMagicIndicator();
                                    // With more than three categories every page is kept alive:
                                    // for 5 categories the offscreen limit becomes 5.
                                    if (categoryList.size() > 3)
                                        discoveryViewPager.setOffscreenPageLimit(categoryList.size());
                                    int currentPosition = getCurrentPosition();
                                    // After setAdapter the pager is already at position 0, and
                                    // setCurrentItem(0) would not fire onPageSelected, so the
                                    // first list is refreshed directly. The empty check covers a
                                    // reply with no categories; any other position refreshes
                                    // through the page listener.
                                    if (currentPosition == 0) {
                                        if (!fragmentList.isEmpty())
                                            fragmentList.get(0).refreshInfoFragment();
                                    } else {
                                        discoveryViewPager.setCurrentItem(currentPosition);
                                    }
                                }
                            }
                        });

    }

}
