/*
 * Lists help topics as rows of titles taken from the current list. setData may replace the whole
 * list, and then refreshes.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.HelpBean;

import java.util.List;

/**
 * Help topics by title. The caller opens a tapped topic's content.
 */
public class HelpAdapter extends BaseAdapter {

    private Context context;
    private List<HelpBean.ResultBean.ListBean> list;

    public HelpAdapter(Context context, List<HelpBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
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

    public void setData(List<HelpBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false);
            title = convertView.findViewById(R.id.help_title);
            // The title TextView is stored as the tag itself, and a recycled row casts it back.
            // Every row this adapter reuses must therefore have been inflated here with that tag.
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        title.setText(list.get(position).getTitle());
        return convertView;
    }
}
