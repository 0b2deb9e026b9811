/*
 * Pager adapter whose pages and titles are kept in two parallel lists filled by addTab.
 */
package com.bravatec.account.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class AccountTabPagerAdapter extends FragmentPagerAdapter
{

    final UserAccountActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

	AccountTabPagerAdapter(UserAccountActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

	/**
	 * Appends to both lists together, so index i of each refers to the same tab; getItem and
	 * getPageTitle read them directly, so position 2 is the third tab added.
	 */
	final void addTab(Fragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }

	public final int getCount()
    {
        return fragments.size();
    }

	public final Fragment getItem(int position)
    {
        return fragments.get(position);
    }

	public final CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }
}
