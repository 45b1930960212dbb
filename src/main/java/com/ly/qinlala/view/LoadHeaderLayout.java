/*
 * Header for the pull library's LoadingLayoutBase: it inflates its layout in onCreate and sets a
 * fixed refresh label for each pull state. The library asks for the visible height through
 * getContentSize, which is the inner frame's measured height. The pull-progress, reset and
 * label-setter hooks are empty, so labels passed in from outside have no effect.
 */
package com.ly.qinlala.view;

import android.widget.FrameLayout;

import com.mivovel.ui.view.pull.base.LoadingLayoutBase;
import com.mivovel.ui.view.pull.base.PullBase;
import com.mivovel.ui.view.widget.FTextView;
import com.ly.qinlala.R;

/**
 * * @自定义下拉刷新布局
 */

public class LoadHeaderLayout extends LoadingLayoutBase {
    private FrameLayout mInner;
    private FTextView info;

    public LoadHeaderLayout() {
        // Registered as a vertical HEADER, so it shows for a downward pull at the top of the list.
        super(PullBase.Mode.HEADER, PullBase.Orientation.VERTICAL, null);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.pull_loading_layout_header);
        mInner = (FrameLayout) findViewById(R.id.inner);
        info = (FTextView) findViewById(R.id.info);
    }

    @Override
    public int getContentSize() {
        // Reports 0 until the inner frame has been laid out, since getHeight is the measured
        // height.
        return mInner.getHeight();
    }

    @Override
    public void onPull(float scaleOfLayout) {


    }

    @Override
    public void pullToRefresh() {
        info.setText("下拉刷新数据");

    }

    @Override
    public void refreshing() {
        info.setText("正在刷新数据");
    }

    @Override
    public void releaseToRefresh() {
        info.setText("松手刷新数据");
    }

    @Override
    public void reset() {


    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {


    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {


    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {

    }
}
