/*
 * Pull wrapper whose scrolling content is a ListView built with the wrapper's own XML attributes,
 * so list attributes set on the wrapper reach the ListView.
 */
package com.mivovel.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView；XML里的ListView属性（divider等）交给内部ListView
 */
public class PullListView extends PullAbsListView<ListView>
{
    public PullListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        return new ListView(context, attrs);
    }
}
