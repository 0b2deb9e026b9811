/*
 * Supplies a ViewPager with fragments and tab titles held in two parallel lists, in the order
 * addFragment was called.
 */
package com.bravatec.account.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class OrderPagerAdapter extends FragmentPagerAdapter {
    final OrderDetailActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    OrderPagerAdapter(OrderDetailActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    /**
     * Both lists grow together, so position i maps to the i-th added fragment and title. A
     * position outside 0 to getCount()-1 throws IndexOutOfBoundsException. The pager is not
     * notified of the change here.
     */
    final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
