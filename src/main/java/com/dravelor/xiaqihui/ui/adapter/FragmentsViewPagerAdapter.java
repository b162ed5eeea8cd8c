/*
 * Serves a fixed list of BaseFragment pages to a ViewPager. Each page's fragment, the page count
 * and the tab title are all read from the same list at the same index. The list is held as given
 * rather than copied, so it must hold every page before the pager asks for them.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravelor.xiaqihui.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of fragments, each titled by its own getTitle.
 */
public class FragmentsViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseFragment> fragments;

    public FragmentsViewPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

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
        return fragments.get(position).getTitle();
    }
}
