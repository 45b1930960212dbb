/*
 * Binds a list of showcase entries to grid cells, each showing a rounded picture loaded from the
 * entry's product URL and its product name. The caller gives the list at construction and may swap
 * it later through setData, which refreshes the grid. getView reuses recycled cells through a
 * ViewHolder kept in the view tag.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.TeInfoBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * An organisation's showcase grid: picture and name. No clicks.
 */
public class ClassIntroduceAdapter extends BaseAdapter {

    private Context context;
    private List<TeInfoBean.ResultBean.ListBean> list;

    public ClassIntroduceAdapter(Context context, List<TeInfoBean.ResultBean.ListBean> list) {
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

    /**
     * Stores the given reference rather than copying its entries, then tells the grid to redraw
     * from it.
     */
    public void setData(List<TeInfoBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its two child views are looked up once; a recycled cell gets
        // its holder back from the tag, so findViewById is not repeated while scrolling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_introduce, parent, false);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.h_pic);
            holder.title = convertView.findViewById(R.id.h_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Tools.loadImage(context, list.get(position).getProductUrl(), holder.pic);
        holder.title.setText(list.get(position).getProductName());
        return convertView;
    }

    private class ViewHolder {
        RoundAngleImageView pic;
        TextView title;
    }
}
