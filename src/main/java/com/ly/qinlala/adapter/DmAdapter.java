/*
 * Holds a live room's chat lines in the caller's list and renders each as one text row. New lines
 * arrive through add, which appends to that same list and refreshes.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.DmBean;

import java.util.List;

/**
 * Live-room chat lines ("name：text"), newest at the bottom.
 */
public class DmAdapter extends BaseAdapter {
    private Context context;
    private List<DmBean> list;

    public DmAdapter(Context context, List<DmBean> list) {
        this.context = context;
        this.list = list;
    }

    /** Appends a line; the list then scrolls to it. */
    public void add(DmBean bean) {
        list.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Always-scroll transcript mode is what moves the list to the newest line after each
            // refresh. It is set only when a row is first inflated, and only if the parent is an
            // AbsListView.
            if (parent instanceof AbsListView) {
                ((AbsListView) parent).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dm, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName() + "：" + list.get(position).getText());
        return convertView;
    }
}
