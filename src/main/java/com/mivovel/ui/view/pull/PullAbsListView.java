/*
 * Adds to PullBase what the list and grid pull views share: checking whether the inner AbsListView
 * can still scroll, forwarding the adapter and item clicks, and handling empty data. What shows
 * for empty data is either a view from the caller or a lazily created gray label; either one is
 * added to mContent at full size and handed to the AbsListView's own empty-view mechanism.
 */
package com.mivovel.ui.view.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivovel.ui.view.pull.base.PullBase;

/**
 * PullListView与PullGridView的共同部分：适配器、点击、空数据View
 * 下拉头/上拉尾不是列表的header/footer，所以点击的position就是数据下标
 */
public abstract class PullAbsListView<T extends AbsListView> extends PullBase<T>
{
    private View mEmptyView;
    private TextView mLabel;

    public PullAbsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(int direction)
    {
        // With no children the list scrolls in neither direction. A negative direction asks about
        // upward scrolling: true while the first item is off screen or clipped by the top padding.
        // Otherwise true while items remain past the last child or it extends below the bottom
        // padding.
        T v = mRefreshableView;
        int n = v.getChildCount();
        if (n == 0)
            return false;
        if (direction < 0)
            return v.getFirstVisiblePosition() > 0 || v.getChildAt(0).getTop() < v.getPaddingTop();
        return v.getFirstVisiblePosition() + n < v.getCount()
                || v.getChildAt(n - 1).getBottom() > v.getHeight() - v.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter)
    {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * 数据为空时显示的View，可以是未挂载的View；null表示移除。新的会替换旧的
     */
    public void setEmptyView(View view)
    {
        // A different previous view is removed from mContent; passing the same view again keeps
        // it.
        if (mEmptyView != null && mEmptyView != view)
            mContent.removeView(mEmptyView);
        mEmptyView = view;
        // A view attached elsewhere is detached first, since a view can have only one parent.
        if (view != null && view.getParent() != mContent)
        {
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The label is hidden so it does not show beside the custom view; with null, the label, if
        // it exists, becomes the empty view again.
        if (view != null && mLabel != null)
            mLabel.setVisibility(GONE);
        mRefreshableView.setEmptyView(view != null ? view : mLabel);
    }

    /** 数据为空时显示的文字（没有设置空数据View时） */
    public void setEmptyLabel(String label)
    {
        // Created once and starts GONE; the AbsListView shows it when the adapter is empty.
        if (mLabel == null)
        {
            mLabel = new TextView(getContext());
            mLabel.setGravity(Gravity.CENTER);
            mLabel.setTextColor(Color.GRAY);
            mLabel.setVisibility(GONE);
            mContent.addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mLabel.setText(label);
        // A custom empty view keeps priority over the label.
        if (mEmptyView == null)
            mRefreshableView.setEmptyView(mLabel);
    }
}
