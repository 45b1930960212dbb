/*
 * Base for the header and footer indicators of a pull view: a plain object whose FrameLayout root
 * is created on first attach, when onCreate lets a subclass fill it through setContentView.
 * Subclasses report their content size and update their display from pull progress and the pull,
 * release, refreshing and reset states.
 */
package com.mivovel.ui.view.pull.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉/上拉的提示布局（不是View）：挂到PullBase上时才拿到Context并调用onCreate
 */
public abstract class LoadingLayoutBase
{
    private FrameLayout mRoot;

    /**
     * @param mode        HEADER或FOOTER（实际位置由setHeaderLayout/setFooterLayout决定）
     * @param orientation 方向，目前只支持VERTICAL
     * @param attrs       预留，可为null
     */
    public LoadingLayoutBase(PullBase.Mode mode, PullBase.Orientation orientation, TypedArray attrs)
    {
    }

    /** 由PullBase调用：建立根布局并回调onCreate，返回要显示的View */
    View attach(Context context)
    {
        // Later attaches return the same root without calling onCreate again.
        if (mRoot == null)
        {
            mRoot = new FrameLayout(context);
            onCreate();
        }
        return mRoot;
    }

    protected abstract void onCreate();

    protected void setContentView(int layoutRes)
    {
        // Works only from onCreate onwards, because mRoot exists only after attach; it replaces
        // any earlier content.
        mRoot.removeAllViews();
        LayoutInflater.from(mRoot.getContext()).inflate(layoutRes, mRoot, true);
    }

    public View findViewById(int id)
    {
        // Returns null before attach.
        return mRoot == null ? null : mRoot.findViewById(id);
    }

    public abstract int getContentSize();

    public abstract void onPull(float scaleOfLayout);

    public abstract void pullToRefresh();

    public abstract void refreshing();

    public abstract void releaseToRefresh();

    public abstract void reset();

    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);
}
