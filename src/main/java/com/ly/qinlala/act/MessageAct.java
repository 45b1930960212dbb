/*
 * Hosts three ViewPager pages under a three-tab bar: two MsgFrag instances with "type" arguments
 * "1" and "2", and a ChatListFrag with no arguments. The tab bar and pager follow each other
 * through onTabSelect and onPageSelected. The search button sends the trimmed query to fragA when
 * tab 0 is selected and to fragB otherwise. setNum puts a count into the first tab's title.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.FindDetailAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.TabEntity;
import com.ly.qinlala.frag.ChatListFrag;
import com.ly.qinlala.frag.MsgFrag;
import com.ly.qinlala.util.LjUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_message)
public class MessageAct extends BaseAct implements ViewPager.OnPageChangeListener, OnTabSelectListener {

    private List<Fragment> fragments = new ArrayList<>();
    private FindDetailAdapter findPagerAdapter;
    @ViewID(R.id.mViewPager)
    ViewPager mViewPager;
    @ViewID(R.id.mytab)
    CommonTabLayout commonTabLayout;
    private MsgFrag fragA;
    private MsgFrag fragB;
    private ChatListFrag chatListFrag;
    @ViewID(R.id.tit_ser_con)
    EditText conText;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.tit_set_bu:
                // Empty or whitespace-only input shows a toast and does not search.
                if (TextUtils.isEmpty(conText.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入搜索内容");
                } else {
                    // Any tab other than 0, including the chat tab at index 2, sends the query to
                    // fragB.
                    if (commonTabLayout.getCurrentTab() == 0) {
                        fragA.searchData(conText.getText().toString().trim());
                    } else {
                        fragB.searchData(conText.getText().toString().trim());
                    }
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        // The pager is filled before the tab titles are set, and the listeners are added only
        // after both exist.
        setPager();
        setTab();
        commonTabLayout.setOnTabSelectListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    private void setTab() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("未读", 0, 0));
        mTabEntities.add(new TabEntity("全部", 0, 0));
        mTabEntities.add(new TabEntity("聊天", 0, 0));
        commonTabLayout.setTabData(mTabEntities);
    }

    private void setPager() {
        fragA = new MsgFrag();
        Bundle bundleA = new Bundle();
        bundleA.putString("type", "1");
        fragA.setArguments(bundleA);
        fragments.add(fragA);
        fragB = new MsgFrag();
        Bundle bundleB = new Bundle();
        bundleB.putString("type", "2");
        fragB.setArguments(bundleB);
        fragments.add(fragB);
        // Gets no arguments, unlike the two MsgFrag pages.
        chatListFrag = new ChatListFrag();

        fragments.add(chatListFrag);

        // Page indices follow the list order, so page 0, 1 and 2 match the tab titles "未读", "全部"
        // and "聊天".
        findPagerAdapter = new FindDetailAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(findPagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step after a swipe.
        commonTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        // Moving the pager fires onPageSelected, which sets the same tab again with no further
        // effect.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * A count of 0 restores the plain "未读" title; any other value is shown in brackets, so 5 gives
     * "未读(5)".
     */
    public void setNum(int si) {
        if (si == 0) {
            commonTabLayout.getTitleView(0).setText("未读");
        } else {
            commonTabLayout.getTitleView(0).setText("未读(" + si + ")");
        }
    }
}
