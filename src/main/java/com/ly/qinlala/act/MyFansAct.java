/*
 * Hosts two FansFrag pages in a ViewPager under a two-tab bar, giving the first page the argument
 * type "1" and the second type "2". The tab bar and pager follow each other through their
 * listeners. An intent extra type of "1" opens the screen on the second page.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.FindDetailAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.TabEntity;
import com.ly.qinlala.frag.FansFrag;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_myfans)
public class MyFansAct extends BaseAct implements ViewPager.OnPageChangeListener, OnTabSelectListener {
    @ViewID(R.id.mytab)
    CommonTabLayout commonTabLayout;
    @ViewID(R.id.mViewPager)
    ViewPager mViewPager;

    private List<Fragment> fragments = new ArrayList<>();
    private FindDetailAdapter findPagerAdapter;
    String type = "0";

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish: //退出
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The extra can be absent, leaving type null; the check below calls equals on the literal,
        // so null just keeps the first page.
        type = getIntent().getStringExtra("type");

        // The pager adapter is set and both listeners are registered before the page switch below.
        // That way setCurrentItem(1) finds a page, and its onPageSelected callback moves the tab
        // too.
        setPager();
        setTab();
        commonTabLayout.setOnTabSelectListener(this);
        mViewPager.addOnPageChangeListener(this);

        if ("1".equals(type)) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void setTab() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("关注", 0, 0));
        mTabEntities.add(new TabEntity("粉丝", 0, 0));
        commonTabLayout.setTabData(mTabEntities);
    }

    private void setPager() {
        FansFrag fragA = new FansFrag();
        Bundle bundleA = new Bundle();
        bundleA.putString("type", "1");
        fragA.setArguments(bundleA);
        fragments.add(fragA);

        FansFrag fragB = new FansFrag();
        Bundle bundleB = new Bundle();
        bundleB.putString("type", "2");
        fragB.setArguments(bundleB);
        fragments.add(fragB);

        findPagerAdapter = new FindDetailAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(findPagerAdapter);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar on the page reached by swiping or by setCurrentItem.
        commonTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        // Tapping a tab moves the pager to the page at the same position.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
