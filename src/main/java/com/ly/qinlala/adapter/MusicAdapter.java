/*
 * Lists backing tracks as single text rows showing each entry's product name. setData replaces the
 * list reference and refreshes. The item_text root is cast straight to a TextView.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MusicBean;

import java.util.List;

/**
 * Backing tracks by name. The caller plays a tapped row.
 */
public class MusicAdapter extends BaseAdapter {

    private Context context;
    private List<MusicBean.ResultBean.ListBean> list;

    public MusicAdapter(Context context, List<MusicBean.ResultBean.ListBean> list) {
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

    public void setData(List<MusicBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh row is inflated. A recycled row is already a TextView and just gets its
            // text replaced, so no holder is needed.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getProductName());
        return convertView;
    }
}
