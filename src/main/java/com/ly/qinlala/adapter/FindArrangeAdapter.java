/*
 * Binds parent-child activity entries to item_homefour cells, reusing recycled cells through a
 * ViewHolder in the view tag. Each cell shows the entry's picture, product name, activity address
 * and formatted activity time. setData swaps the whole list reference and refreshes.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.SchoolHBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * Parent-child activity cells: picture, title, address and time (same row as ArtExchangeAdapter).
 * The caller handles clicks.
 */
public class FindArrangeAdapter extends BaseAdapter {
    private Context context;
    private List<SchoolHBean.ResultBean.ListBean> list;

    public FindArrangeAdapter(Context context, List<SchoolHBean.ResultBean.ListBean> list) {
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

    public void setData(List<SchoolHBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homefour, parent, false);
            h = new ViewHolder();
            h.pic = convertView.findViewById(R.id.h_pic);
            h.title = convertView.findViewById(R.id.h_title);
            // The layout's price and description slots are reused here: h_price holds the address
            // and h_des holds the time.
            h.address = convertView.findViewById(R.id.h_price);
            h.time = convertView.findViewById(R.id.h_des);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // The entry is fetched once so that all four fields of a cell come from the same element.
        SchoolHBean.ResultBean.ListBean b = list.get(position);
        Tools.loadImage(context, b.getProductUrl(), h.pic);
        h.title.setText(b.getProductName());
        h.address.setText(b.getActivityAddr());
        // The activity time is converted to its decimal text before DateUtils.getStringTime
        // formats it for display.
        h.time.setText(DateUtils.getStringTime(b.getActivityTime() + ""));
        return convertView;
    }

    private class ViewHolder {
        RoundAngleImageView pic;
        TextView title, address, time;
    }
}
