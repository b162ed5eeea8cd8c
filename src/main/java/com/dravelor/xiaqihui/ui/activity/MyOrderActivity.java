package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.fragment.OrderListFragment;
import com.dravelor.xiaqihui.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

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

    private final List<OrderListFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_my_order);
        ButterKnife.bind(this);
        setTitle("我的订单");
        final String[] titles = getResources().getStringArray(R.array.order_state);
        for (int i = 0; i < titles.length; i++) {
            fragments.add(OrderListFragment.newInstance(i == 0 ? ALL_ORDERS : i - 1));
        }
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragments.get(position).refreshInfoFragment();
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
                fragments.get(viewPager.getCurrentItem()).refreshInfoFragment();
            }
        });
    }
}
