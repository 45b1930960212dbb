/*
 * Hands the given fragments to a ViewPager by position, so page numbers are list indexes. The list
 * is kept as passed, not copied.
 */
package com.ly.qinlala.IM;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the chat panel (emotions, more functions).
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
