/*
 * Pull wrapper whose scrolling content is a GridView built with the wrapper's own XML attributes,
 * so grid attributes set on the wrapper reach the GridView.
 */
package com.mivovel.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的GridView；XML里的numColumns、spacing等属性交给内部GridView
 */
public class PullGridView extends PullAbsListView<GridView>
{
    public PullGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        return new GridView(context, attrs);
    }
}
