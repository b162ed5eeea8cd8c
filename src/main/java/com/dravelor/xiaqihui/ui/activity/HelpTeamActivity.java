/*
 * Shows a design team screen with an intro text, a swipeable row of designer avatars and a list of
 * workers for one of two tabs; below the avatars it shows the selected designer's name, title,
 * short intro and a horizontal strip of case images. onCreate binds views, sizes the title
 * underlines, sets up both recycler views and posts the team request with role 1, and each tab
 * switch changes role and posts again. Every successful response sets the intro text and replaces
 * the worker list. The avatar pager is built from the first response that carries a designer list
 * and is then left alone. Page changes drive setViewPagerData, which rebinds the designer text and
 * rebuilds the works strip.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.model.WorkerData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.HelpTeamReturn;
import com.dravelor.xiaqihui.ui.adapter.AppraiseImagetAdapter;
import com.dravelor.xiaqihui.ui.adapter.DesignerAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.custom.ViewHolder;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelpTeamActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tv_designer_name)
    TextView tvDesignerName;
    @BindView(R.id.tv_designer)
    TextView tvDesigner;
    @BindView(R.id.tv_experience)
    TextView tvExperience;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview_works;
    @BindView(R.id.ll_designer_intro)
    LinearLayout llDesignerIntro;
    @BindView(R.id.rl_tab_1)
    LinearLayout rlTab1;
    @BindView(R.id.rl_tab_2)
    LinearLayout rlTab2;
    @BindView(R.id.recycleview_designer_list)
    RecyclerView recycleview_designer_list;
    @BindView(R.id.view_font_line)
    View viewFontLine;
    @BindView(R.id.tv_help_team_title)
    TextView tvHelpTeamTitle;
    @BindView(R.id.view_font_line_1)
    View viewFontLine1;
    @BindView(R.id.tv_designer_intro)
    TextView tvDesignerIntro;

    /**
     * Stays null until a response carries a non-null designer list; once set, later responses no
     * longer rebuild the avatar pager.
     */
    private List<DesignTeamItem> designTeamItems;
    /**
     * Sent as the request's status parameter and handed to DesignerAdapter; 1 goes with tab 1,
     * which onCreate selects, and 2 with tab 2.
     */
    private int role = 1;
    private List<WorkerData> workerList;
    private DesignerAdapter designerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_help_team);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        initBannerTitle();
        initRecyclerView();
        getHelpTeamRequest();
        // Marks tab 1 to agree with the initial role of 1, so tapping tab 1 does nothing until a
        // failed request clears the selection.
        rlTab1.setSelected(true);
    }

    private void initBannerTitle() {
        // 测量渐变颜色的横线长度
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED spec lets each title report its full text width with no parent limit.
        tvHelpTeamTitle.measure(spec, spec);
        tvDesignerIntro.measure(spec, spec);
        int titleWidth = tvHelpTeamTitle.getMeasuredWidth();
        int introWidth = tvDesignerIntro.getMeasuredWidth();
        ViewGroup.LayoutParams titleLineParams = viewFontLine.getLayoutParams();
        ViewGroup.LayoutParams introLineParams = viewFontLine1.getLayoutParams();
        // The params are edited in place during onCreate, before the first layout pass, so each
        // line takes its title's width when first laid out.
        titleLineParams.width = titleWidth;
        introLineParams.width = introWidth;
    }

    /**
     * Tapping the tab already selected returns before any request; tapping the other sets role,
     * swaps the selected states and refetches, e.g. from tab 1 a tap on tab 2 posts status 2.
     */
    @OnClick({R.id.rl_tab_1, R.id.rl_tab_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.rl_tab_1:
                if (!rlTab1.isSelected()) {
                    role = 1;
                    rlTab1.setSelected(true);
                    rlTab2.setSelected(false);

                } else {
                    return;
                }
                break;
            case R.id.rl_tab_2:
                if (!rlTab2.isSelected()) {
                    role = 2;
                    rlTab1.setSelected(false);
                    rlTab2.setSelected(true);
                } else {
                    return;
                }
                break;
        }
        getHelpTeamRequest();
    }

    private void initRecyclerView() {
        // 设计师作品集界面
        recyclerview_works.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleview_designer_list.setLayoutManager(new LinearLayoutManager(this));
        // One span with size_8 spacing puts a gap between the stacked worker rows.
        recycleview_designer_list.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.size_8), false));

    }

    /**
     * caseList must be non-null, since getImgList iterates it; each call rebuilds the decoration,
     * adapter and click handling for one designer.
     */
    private void setDesignerWorkListData(final List<CaseData> caseList) {
        final List<String> worksList = getImgList(caseList);
        // Only this method adds a decoration to the works strip, so index 0 holds the previous
        // designer's; removing it stops gaps stacking when designers change.
        if (recyclerview_works.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecoration = recyclerview_works.getItemDecorationAt(0);
            if (itemDecoration != null) {
                recyclerview_works.removeItemDecoration(itemDecoration);
            }
        }
        // The span count equals the number of works, so all images sit in one row spaced by twice
        // grid_spacing_padding.
        recyclerview_works.addItemDecoration(new GridSpacingItemDecoration(worksList.size(), 2 * getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding), false));


        // Item width is half the screen minus 2.5 times size_14; e.g. a 1080 px screen with
        // size_14 at 42 px gives 540 - 105 = 435 px, and 62% of that truncates to 269 px high.
        int width = DisplayUtil.getWindowDisplayMetrics(this).widthPixels;
        // 根据屏幕大小来设置作品列表的宽度
        width = (int) (width / 2f - getResources().getDimensionPixelSize(R.dimen.size_14) * 5 / 2f);
        //高度为宽度的62%
        int height = (int) (width * 0.62f);
        // 设置布局
        AppraiseImagetAdapter imageAdapter = new AppraiseImagetAdapter(this, worksList, width, height);
        recyclerview_works.setAdapter(imageAdapter);

        // item点击处理
        ItemClickSupport.addTo(recyclerview_works).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // position indexes caseList directly, which holds because getImgList keeps one
                // entry per case in the same order.
                Intent intent = new Intent(HelpTeamActivity.this, StyleCaseDetailActivity.class);
                intent.putExtra("case_id", caseList.get(position).getId());
                intent.putExtra("title", caseList.get(position).getTitle());
                startActivity(intent);

            }
        });
    }

    /**
     * 获取作品图片地址列表
     */
    private List<String> getImgList(List<CaseData> baseImageDatas) {
        // One entry per case in list order, null images included, so adapter positions match
        // caseList positions.
        List<String> imgs = new ArrayList<>();
        for (CaseData caseData : baseImageDatas) {
            imgs.add(caseData.getImg());
        }
        return imgs;
    }

    private void setDesignerListData(final List<WorkerData> listData) {
        // A new adapter is made for every response, using the role in effect when that response
        // arrives.
        workerList = listData;
        designerAdapter = new DesignerAdapter(this, workerList, role);
        recycleview_designer_list.setAdapter(designerAdapter);
        recycleview_designer_list.setNestedScrollingEnabled(false);
    }

    /**
     * 设置设计团队轮播图
     */
    private void setViewPagerBanner(final List<DesignTeamItem> listData) {
        // A null or empty list hides the whole intro block and leaves the pager without an
        // adapter.
        if (listData == null || listData.size() == 0) {
            llDesignerIntro.setVisibility(View.GONE);
            return;
        } else {
            llDesignerIntro.setVisibility(View.VISIBLE);

            // Shows the first designer at once; when the start page below is 1, setViewPagerData
            // overwrites these views.
            tvDesignerName.setText(listData.get(0).getName());
            tvDesigner.setText(listData.get(0).getJob_name());
            tvExperience.setText(listData.get(0).getIntro_short());
            setDesignerWorkListData(listData.get(0).getCase_list());
        }

        // Keeps up to three pages on each side of the current one attached while swiping.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setPageMargin(DisplayUtil.dip2px(this, 16));

        viewpager.setPageTransformer(true, new ScalePageTransformer());
        // One inflated view per designer, kept and reused by ViewAdapter, so page i always shows
        // designer i.
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_circle, null);
            viewList.add(view);
        }
        final ViewAdapter viewAdapter = new ViewAdapter(viewList, listData);
        viewpager.setAdapter(viewAdapter);
        int currentPosition = 0;
        // With three or more designers the pager starts on index 1, giving a neighbour on each
        // side; with 2 designers it starts on index 0.
        if (listData.size() > 2) {
            currentPosition = 1;
        }
        viewpager.setCurrentItem(currentPosition);
        // The page listener is added after setCurrentItem, so the start page's ring and details
        // are set here by hand.
        viewAdapter.select(currentPosition);
        setViewPagerData(listData.get(currentPosition));

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                viewAdapter.select(position);
                setViewPagerData(listData.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * getCase_list must be non-null, since setDesignerWorkListData iterates it.
     */
    void setViewPagerData(DesignTeamItem designTeamItem) {
        tvDesignerName.setText(designTeamItem.getName());
        tvDesigner.setText(designTeamItem.getJob_name());
        tvExperience.setText(designTeamItem.getIntro_short());
        setDesignerWorkListData(designTeamItem.getCase_list());
    }

    /**
     * Scales each page by its distance from centre: position is clamped to [-1, 1] and scale = (1
     * - |position|) * 0.3 + 0.7, so the centred page is 1.0, half a slot away 0.85, one slot away
     * 0.7.
     */
    class ScalePageTransformer implements ViewPager.PageTransformer {
        public static final float MIN_SCALE = 0.7f;
        public static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                position = -1f;
            } else if (position > 1) { // (1,+Infinity]
                // This page is way off-screen to the right.
                position = 1f;
            }
            float scaleFactor = (1 - Math.abs(position)) * 0.3f + MIN_SCALE;

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        }
    }

    /**
     * viewpager适配器
     */
    public class ViewAdapter extends PagerAdapter {

        /**
         * Both lists share indexes: page i uses viewList's view i and designers' item i, so they
         * must be the same length.
         */
        private List<DesignTeamItem> designers;
        private List<View> viewList;

        public ViewAdapter(List<View> viewList, List<DesignTeamItem> designers) {
            this.designers = designers;
            this.viewList = viewList;
        }

        @Override
        public int getCount() {

            // The page count comes from viewList, so a null view list gives no pages.
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewList and instantiateItem re-adds and rebinds
            // it when the page returns.
            container.removeView(viewList.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            View view = viewList.get(position);
            container.addView(view);
            setViewData(view, position);

            return view;
        }

        /**
         * Shows the red ring only on the page at position and hides the rest; a null view ends the
         * loop early.
         */
        public void select(int position) {
            // 页卡总数
            for (int i = 0; i < getCount(); i++) {
                View view = viewList.get(i);
                if (view == null) {
                    break;
                }
                CircleImageView iv = view.findViewById(R.id.iv_viewpager);
                View viewRedRing = view.findViewById(R.id.view_red_ring);
                if (position == i) {
                    viewRedRing.setVisibility(View.VISIBLE);

                } else {
                    viewRedRing.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Makes the page root a 98 dp square, loads the avatar with header_default as placeholder
         * and opens DesignerPageActivity with the designer id under "id" on tap.
         */
        public void setViewData(View view, final int position) {
            LinearLayout linearLayoutRoot = ViewHolder.get(view, R.id.ll_root);
            CircleImageView iv = ViewHolder.get(view, R.id.iv_viewpager);
            int size = DisplayUtil.dip2px(HelpTeamActivity.this, 98);
            ViewGroup.LayoutParams layoutParams = linearLayoutRoot.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            ImageLoader.getInstance().displayImage(designers.get(position).getAvatar(), iv, ImageLoadOptions.getOptions(R.drawable.header_default));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HelpTeamActivity.this, DesignerPageActivity.class);
                    intent.putExtra("id", designers.get(position).getId());
                    startActivity(intent);
                }
            });
        }

    }

    //设计团队列表
    private void getHelpTeamRequest() {
        // Posts status = role to /other/team; the response fills the intro, the pager on first
        // success only and the worker list.
        BasePost basePost = new BasePost();
        basePost.putParam("status", role);
        HttpClient.getInstance(this).doRequestPost("/other/team", basePost, HelpTeamReturn.class, new HttpClient.OnRequestListener<HelpTeamReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // On failure the message shows and the lists stay as they were. Neither tab stays
                // selected, since the list may not be the chosen tab's, so a tap on either asks again.
                Utils.showOwerToast(HelpTeamActivity.this, msg);
                rlTab1.setSelected(false);
                rlTab2.setSelected(false);

            }

            @Override
            public void onRequestSuccess(HelpTeamReturn entity) {
                // A null data payload leaves the screen unchanged.
                if (entity.getData() != null) {
                    if (entity.getData().getInfo() != null) {
                        tvIntroduce.setText(entity.getData().getInfo().getInfo());
                    }

                    // A response whose designer list is null leaves this field null, so the next
                    // response builds the pager again.
                    if (designTeamItems == null) {
                        designTeamItems = entity.getData().getDesignerList();
                        setViewPagerBanner(entity.getData().getDesignerList());
                    }
                    // The worker list is replaced on every successful response, including after
                    // tab switches.
                    setDesignerListData(entity.getData().getList());
                }

            }
        });
    }
}
