/*
 * Builds the home screen from one "/index/index" request, sent with the city id stored under the
 * "storeId" preference and the user's id and token. A successful reply is kept in indexData, and
 * showIndexData then fills the banner pager and its dots, the service grid, the process grid, the
 * horizontal case list and the article list. It also wires taps on service entries and cases to
 * their screens. A city picked in StoreSelectActivity, or one passed to refreshHomeData, replaces
 * currentCity and repeats the request. The call button dials indexData's phone number through a
 * generated permission dispatcher once CALL_PHONE is granted.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.model.CaseData;
import com.dravelor.xiaqihui.model.CityData;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.IndexPageReturn;
import com.dravelor.xiaqihui.okhttp.model.StoreIdReturn;
import com.dravelor.xiaqihui.ui.activity.DesignTeamActivity;
import com.dravelor.xiaqihui.ui.activity.FitmentBannerListActivity;
import com.dravelor.xiaqihui.ui.activity.HelpTeamActivity;
import com.dravelor.xiaqihui.ui.activity.LoginActivity;
import com.dravelor.xiaqihui.ui.activity.MessageActivity;
import com.dravelor.xiaqihui.ui.activity.SearchHistoryActivity;
import com.dravelor.xiaqihui.ui.activity.StoreSelectActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseDetailActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseListActivity;
import com.dravelor.xiaqihui.ui.activity.StyleTestListActivity;
import com.dravelor.xiaqihui.ui.activity.StyleTestWebViewActivity;
import com.dravelor.xiaqihui.ui.activity.TechnicianListActivity;
import com.dravelor.xiaqihui.ui.adapter.AdLayoutAdapter;
import com.dravelor.xiaqihui.ui.adapter.FitmentAdapter;
import com.dravelor.xiaqihui.ui.adapter.ProceedAdapter;
import com.dravelor.xiaqihui.ui.adapter.ProductsAdapter;
import com.dravelor.xiaqihui.ui.adapter.ServiceCategoryListAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.AdViewPager;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.MyNestedScrollView;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.dravelor.xiaqihui.utils.Utils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页: banners, the service entries, the decoration process, chosen cases and articles of the
 * current city (pref "storeId"), with the city picker, messages, search and the service line.
 */
@RuntimePermissions
public class HomeFragment extends BaseFragment {

    /**
     * Service entries name the screen they open by their id.
     */
    private static final int NAV_DESIGN_TEAM = 1;
    private static final int NAV_HELP_TEAM = 2;
    private static final int NAV_WORKERS = 3;
    private static final int NAV_CASES = 4;
    private static final int NAV_STYLE_TEST = 5;
    private static final int NAV_ARTICLES = 6;

    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int SELECT_CITY_REQ = 12;

    ImageView ivMessage;
    AdViewPager adViewPager;
    LinearLayout dotLayout;
    TextView tvAddress;
    LinearLayout llAddress;
    RecyclerView serviceRecyclerview;
    RecyclerView recyclerviewProceed;
    RecyclerView recyclerviewBanner1;
    RecyclerView recyclerviewBanner2;
    MyNestedScrollView myNestedScrollView;
    ImageView ivDownArrow;
    ImageView ivSearch;

    Unbinder unbinder;

    /**
     * Last successful home page reply. It is null until the first reply, so the call button does
     * nothing before that.
     */
    private IndexPageReturn.IndexPageData indexData;
    private CityData currentCity;
    /**
     * 1 when the city shown is one the server serves, as the city picker expects.
     */
    private int isService;
    /**
     * One dot per banner, or null when there are fewer than two banners, in which case page
     * changes update nothing.
     */
    private ImageView[] mDots;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        setHasCustomTitle(true, llAddress);
        // Ignored until a reply has arrived, because callPhone reads the phone number from
        // indexData.
        view.findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexData != null) {
                    // The generated dispatcher runs callPhone at once if CALL_PHONE is already
                    // granted and otherwise asks for it. The answer comes back through
                    // onRequestPermissionsResult.
                    HomeFragmentPermissionsDispatcher.callPhoneWithCheck(HomeFragment.this);
                }
            }
        });
        initLists();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request is made only after the views are bound, because its reply writes into
        // them.
        getIndexPageRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Auto sliding is switched off before unbinding, while adViewPager still refers to the
        // view.
        adViewPager.setSlideAuto(false);
        unbinder.unbind();
    }

    @Override
    protected boolean isDark() {
        return false;
    }

    private void initLists() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding_1);
        // Service entries sit four to a row with spacing on every edge. The process grid also has
        // four columns but no spacing.
        serviceRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        serviceRecyclerview.addItemDecoration(new GridSpacingItemDecoration(4, spacing, true));
        serviceRecyclerview.setNestedScrollingEnabled(false);
        recyclerviewProceed.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerviewProceed.setNestedScrollingEnabled(false);
        recyclerviewBanner1.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerviewBanner1.addItemDecoration(new GridSpacingItemDecoration(1, spacing, false));
        recyclerviewBanner2.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With one span and no edges, each article after the first gets a top gap of size_10 and
        // the first gets none.
        recyclerviewBanner2.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.size_10), false));
        recyclerviewBanner2.setNestedScrollingEnabled(false);
        myNestedScrollView.setAddBottomView(true);
        adViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int prePosition, int currentPosition) {
                // The pager position is taken modulo the dot count, so a position of 7 with 3 dots
                // lights dot 1. With no dots nothing changes.
                if (mDots != null) {
                    for (int i = 0; i < mDots.length; i++) {
                        mDots[i].setImageResource(i == currentPosition % mDots.length ? R.drawable.circle_blue_little : R.drawable.circle_white_little);
                    }
                }
            }
        });
    }

    /**
     * The city found from the device's position: it becomes the home page's city.
     */
    public void refreshHomeData(StoreIdReturn storeIdReturn) {
        // Builds a CityData holding only the located city's name and id, marks it as served and
        // requests the home page again.
        currentCity = new CityData();
        currentCity.setCityName(storeIdReturn.getCity_name());
        currentCity.setId(storeIdReturn.getCity_id());
        isService = 1;
        getIndexPageRequest();
    }

    private void getIndexPageRequest() {
        BasePost basePost = new BasePost();
        // The city id comes from the "storeId" preference, and is 0 when none has been saved.
        basePost.putParam("city_id", SharedPreferencesUtil.getInt("storeId", 0));
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(getActivity()).doRequestPost("/index/index", basePost, IndexPageReturn.class,
                new HttpClient.OnRequestListener<IndexPageReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(getActivity(), msg);
                    }

                    @Override
                    public void onRequestSuccess(IndexPageReturn entity) {
                        // The reply can arrive after the view is gone, so it is applied only while
                        // the fragment is attached and its views are still bound.
                        if (entity.getData() != null && isAdded() && unbinder != null && tvAddress != null) {
                            indexData = entity.getData();
                            showIndexData();
                        }
                    }
                });
    }

    private void showIndexData() {
        // The city name is replaced only once a city has been chosen or located. Otherwise the
        // text stays as it was.
        if (currentCity != null) {
            tvAddress.setText(currentCity.getCityName());
        }
        // has_newmessage of 1 shows the new-message icon, and any other value shows the plain one.
        ivMessage.setImageResource(indexData.getHas_newmessage() == 1 ? R.drawable.msg_new_white : R.drawable.msg_icon);

        int screenWidth = DisplayUtil.getWindowDisplayMetrics(getActivity()).widthPixels;
        List<BaseImageData> slideList = indexData.getSlideList();
        // Banners span the screen width at half its height, for example 1080 by 540 pixels.
        adViewPager.setAdapter(new AdLayoutAdapter(getActivity(), slideList, screenWidth, screenWidth / 2));
        // Only more than one banner slides automatically.
        adViewPager.setSlideAuto(slideList != null && slideList.size() > 1);
        mDots = initDots(slideList == null ? 0 : slideList.size());

        final List<BaseImageData> navList = indexData.getNavList();
        serviceRecyclerview.setAdapter(new ServiceCategoryListAdapter(getActivity(), navList));
        // addTo returns the same helper on every reply, so each reply just replaces the listener,
        // which reads this reply's navList.
        ItemClickSupport.addTo(serviceRecyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                openService(navList.get(position));
            }
        });

        // Process icons are 48dp, converted to pixels by DisplayUtil.dip2px.
        recyclerviewProceed.setAdapter(new ProceedAdapter(getActivity(), indexData.getZxList(), DisplayUtil.dip2px(getActivity(), 48)));
        final List<CaseData> caseList = indexData.getCaseList();
        // Each case is two thirds of the screen wide and a third high, for example 720 by 360 on a
        // 1080-pixel screen.
        recyclerviewBanner1.setAdapter(new ProductsAdapter(getActivity(), caseList, screenWidth * 2 / 3, screenWidth / 3));
        ItemClickSupport.addTo(recyclerviewBanner1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                openCase(caseList.get(position));
            }
        });
        // Articles are full width and half as high.
        recyclerviewBanner2.setAdapter(new FitmentAdapter(getActivity(), indexData.getArticleList(), screenWidth, screenWidth / 2));
    }

    /**
     * As the case list opens its cases: without a url the gallery, with one its web page.
     */
    private void openCase(CaseData caseData) {
        Intent intent;
        // TextUtils.isEmpty treats both null and "" as empty, so either value opens the native
        // detail screen with only case_id and title.
        if (TextUtils.isEmpty(caseData.getUrl())) {
            intent = new Intent(getActivity(), StyleCaseDetailActivity.class);
            intent.putExtra("case_id", caseData.getId());
            intent.putExtra("title", caseData.getTitle());
        } else {
            intent = new Intent(getActivity(), StyleTestWebViewActivity.class);
            intent.putExtra("link_url", caseData.getUrl());
            intent.putExtra("title", caseData.getTitle());
            intent.putExtra("intro", caseData.getIntro());
            intent.putExtra("has_share", 1);
        }
        startActivity(intent);
    }

    private ImageView[] initDots(int dotNum) {
        // Old dots are removed first, so repeated replies never stack dots. Fewer than two banners
        // leave the row empty and return null.
        dotLayout.removeAllViews();
        if (dotNum <= 1) {
            return null;
        }
        ImageView[] dots = new ImageView[dotNum];
        // Each dot is 6dp square with a margin of half its size on each side, so neighbouring dots
        // sit 6dp apart.
        int size = DisplayUtil.dip2px(getActivity(), 6);
        for (int i = 0; i < dotNum; i++) {
            dots[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            // The first dot starts lit.
            dots[i].setImageResource(i == 0 ? R.drawable.circle_blue_little : R.drawable.circle_white_little);
            dotLayout.addView(dots[i], lp);
        }
        return dots;
    }

    private void openService(BaseImageData entry) {
        Class<?> screen;
        // Entry ids outside 1 to 6 open nothing.
        switch (entry.getId()) {
            case NAV_DESIGN_TEAM:
                screen = DesignTeamActivity.class;
                break;
            case NAV_HELP_TEAM:
                screen = HelpTeamActivity.class;
                break;
            case NAV_WORKERS:
                screen = TechnicianListActivity.class;
                break;
            case NAV_CASES:
                screen = StyleCaseListActivity.class;
                break;
            case NAV_STYLE_TEST:
                screen = StyleTestListActivity.class;
                break;
            case NAV_ARTICLES:
                screen = FitmentBannerListActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(getActivity(), screen);
        // Each screen gets the entry's name as its title and its url_id under "id".
        intent.putExtra("title", entry.getName());
        intent.putExtra("id", entry.getUrl_id());
        startActivity(intent);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_message:
                // Messages need a signed-in user; without a user id the login screen opens
                // instead.
                if (User.getInstance().isUserIdEmpty()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
            case R.id.tv_address:
                Intent cityIntent = new Intent(getActivity(), StoreSelectActivity.class);
                // The picker gets currentCity when one is known, otherwise a CityData holding only
                // the name now on screen. isService is passed along with it.
                CityData shownCity = new CityData();
                shownCity.setCityName(tvAddress.getText().toString());
                cityIntent.putExtra("city", currentCity == null ? shownCity : currentCity);
                cityIntent.putExtra("isService", isService);
                startActivityForResult(cityIntent, SELECT_CITY_REQ);
                break;
            case R.id.tv_search:
                Intent searchIntent = new Intent(getActivity(), SearchHistoryActivity.class);
                searchIntent.putExtra("search_type", 1);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a city is applied. The new id is saved under "storeId"
        // before the request, because the request reads the id from there.
        if (requestCode == SELECT_CITY_REQ && resultCode == Activity.RESULT_OK && data != null) {
            CityData city = data.getParcelableExtra("city");
            if (city != null) {
                currentCity = city;
                isService = 1;
                SharedPreferencesUtil.saveInt("storeId", city.getId());
                getIndexPageRequest();
            }
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The tap handler starts this flow only once indexData is set.
        intent.setData(Uri.parse("tel:" + indexData.getPhone()));
        startActivity(intent);
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void noCallPhonePermission() {
        // Shown both when the permission is denied and when the user has chosen never to be asked
        // again.
        Utils.showOwerToast(getActivity(), "请开启拨打电话权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission answer to the dispatcher, which then runs callPhone or
        // noCallPhonePermission.
        HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
