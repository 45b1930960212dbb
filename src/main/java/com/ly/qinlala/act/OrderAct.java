/*
 * Shows orders in five tabs, each backed by an OrderListFrag whose "type" argument runs from "0"
 * to "4" in the same order as the tab titles. The tab bar and pager listen to each other: choosing
 * a tab moves the pager, and swiping highlights the matching tab.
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
import com.ly.qinlala.frag.OrderListFrag;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_order)
public class OrderAct extends BaseAct implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    @ViewID(R.id.mytab)
    CommonTabLayout commonTabLayout;
    @ViewID(R.id.mViewPager)
    ViewPager mViewPager;
    private FindDetailAdapter detailAdapter;//适配器
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        setTab();
        setPager();
        commonTabLayout.setOnTabSelectListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * The title order must match the addType order in setPager, since tabs and pages are matched
     * by index.
     */
    private void setTab() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("全部", 0, 0));
        mTabEntities.add(new TabEntity("待付款", 0, 0));
        mTabEntities.add(new TabEntity("待发货", 0, 0));
        mTabEntities.add(new TabEntity("待收货", 0, 0));
        mTabEntities.add(new TabEntity("待评价", 0, 0));
        commonTabLayout.setTabData(mTabEntities);
    }

    /**
     * The adapter is built only after all five fragments are in the list it receives.
     */
    private void setPager() {
        addType(new OrderListFrag(), "0");
        addType(new OrderListFrag(), "1");
        addType(new OrderListFrag(), "2");
        addType(new OrderListFrag(), "3");
        addType(new OrderListFrag(), "4");
        detailAdapter = new FindDetailAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(detailAdapter);
    }

    /**
     * Passes the type as a string in the fragment's argument Bundle and appends the fragment, so
     * the call order sets the page position.
     */
    private void addType(Fragment fa, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fa.setArguments(bundle);
        fragments.add(fa);
    }

    /**
     * Tab to pager. The positions line up because both lists hold five items in the same order.
     */
    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Pager to tab, so a swipe highlights the matching title.
     */
    @Override
    public void onPageSelected(int position) {
        commonTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
