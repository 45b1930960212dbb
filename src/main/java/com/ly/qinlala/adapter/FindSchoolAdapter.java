/*
 * Binds campus entries to item_find_school cells that show the entry's head picture and user name.
 * Recycled cells are reused through a ViewHolder kept in the tag. The first list comes from the
 * constructor and later ones from setData, which replaces the reference and refreshes the grid.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.FindSchoolBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * Art-campus cells: picture and name. The caller handles clicks.
 */
public class FindSchoolAdapter extends BaseAdapter {
    private Context context;
    private List<FindSchoolBean.ResultBean.ListBean> list;

    public FindSchoolAdapter(Context context, List<FindSchoolBean.ResultBean.ListBean> list) {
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

    public void setData(List<FindSchoolBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_school, parent, false);
            h = new ViewHolder();
            h.pic = convertView.findViewById(R.id.s_pic);
            h.name = convertView.findViewById(R.id.s_name);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Here the picture comes from getHeadUrl and the label from getUserName, not from the
        // product fields used by the other picture grids here.
        Tools.loadImage(context, list.get(position).getHeadUrl(), h.pic);
        h.name.setText(list.get(position).getUserName());
        return convertView;
    }

    private class ViewHolder {
        RoundAngleImageView pic;
        TextView name;
    }
}
