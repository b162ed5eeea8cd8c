package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.adapter.FragmentsViewPagerAdapter;
import com.dravelor.xiaqihui.ui.fragment.BaseFragment;
import com.dravelor.xiaqihui.ui.fragment.OrderListFragment;
import com.dravelor.xiaqihui.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 我的订单: one OrderListFragment per tab of R.array.order_state. The first tab shows every order
 * (status 8), the others the orders of status 0 to 3. A page loads when it is shown.
 */
public class MyOrderActivity extends BaseTitleFragmentActivity {
    /**
     * OrderListFragment leaves the status out of its request for this value.
     */
    private static final int ALL_ORDERS = 8;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_my_order);
        ButterKnife.bind(this);
        setTitle("我的订单");
        String[] titles = getResources().getStringArray(R.array.order_state);
        for (int i = 0; i < titles.length; i++) {
            OrderListFragment page = OrderListFragment.newInstance(i == 0 ? ALL_ORDERS : i - 1);
            page.setTitle(titles[i]);
            fragments.add(page);
        }
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragments));
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((OrderListFragment) fragments.get(position)).refreshInfoFragment();
            }
        });
    }

    /**
     * Reloads the page on screen, also after coming back from an order or a payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ((OrderListFragment) fragments.get(viewPager.getCurrentItem())).refreshInfoFragment();
            }
        });
    }
}
