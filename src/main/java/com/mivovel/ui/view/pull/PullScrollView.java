/*
 * Pull wrapper around a ScrollView whose only child is a vertical LinearLayout; children added to
 * the wrapper, including those inflated from XML, go into that layout in order.
 */
package com.mivovel.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivovel.ui.view.pull.base.PullBase;

/**
 * 可下拉刷新、上拉加载的ScrollView；XML里的子View都放进内部ScrollView（竖直排列）
 */
public class PullScrollView extends PullBase<ScrollView>
{
    private LinearLayout mBody;

    public PullScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
    {
        ScrollView sv = new ScrollView(context, attrs);
        // ScrollView allows a single child, so this layout holds all the content.
        mBody = new LinearLayout(context);
        mBody.setOrientation(LinearLayout.VERTICAL);
        sv.addView(mBody, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return sv;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // Sends children into the scroll body rather than beside the ScrollView.
        mBody.addView(child, index, params);
    }
}
