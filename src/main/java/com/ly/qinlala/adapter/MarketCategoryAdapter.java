/*
 * Shows shop categories as cells with a name line and a subtitle line, both read from the list
 * given at construction. Recycled cells keep their two TextViews in a ViewHolder stored as the
 * view tag.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MarketCategoryBean;

import java.util.List;

/**
 * Shop category cells: name over subtitle. The caller handles clicks.
 */
public class MarketCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<MarketCategoryBean> list;

    public MarketCategoryAdapter(Context context, List<MarketCategoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no setter, so the cell count follows the caller's list object. Changes to that
        // list appear only after notifyDataSetChanged is called on this adapter.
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
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_category, parent, false);
            h = new ViewHolder();
            h.name = convertView.findViewById(R.id.c_name);
            h.sub = convertView.findViewById(R.id.c_sub);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.name.setText(list.get(position).getName());
        h.sub.setText(list.get(position).getSubtitle());
        return convertView;
    }

    private class ViewHolder {
        TextView name, sub;
    }
}
