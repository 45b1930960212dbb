/*
 * Pages through a fixed list of views the caller has already built. Each page's key object is the
 * view itself: instantiateItem adds it to the container, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package com.ly.qinlala.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over views the caller has already inflated (video and picture pages of a detail screen).
 */
public class ViewAdapter extends PagerAdapter {
    private List<View> list;

    public ViewAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must have removed it before the pager
        // adds it again.
        View v = list.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
