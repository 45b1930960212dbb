/*
 * Binds system messages to item_msg rows: a title picture, a title, a detail text and a formatted
 * creation time. Recycled rows reuse their child views through a ViewHolder in the tag. setData
 * replaces the list reference and refreshes the view.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MsgBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * System messages: picture, title, text and time. Taps are handled by the caller.
 */
public class MsgAdapter extends BaseAdapter {
    private Context context;
    private List<MsgBean.ResultBean.ListBean> list;

    public MsgAdapter(Context context, List<MsgBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<MsgBean.ResultBean.ListBean> list) {
        this.list = list;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.h_pic);
            // The message title goes into the layout's h_name view.
            holder.title = convertView.findViewById(R.id.h_name);
            holder.con = convertView.findViewById(R.id.h_con);
            holder.time = convertView.findViewById(R.id.h_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is read once, so all four fields of the row come from the same element.
        MsgBean.ResultBean.ListBean bean = list.get(position);
        Tools.loadImage(context, bean.getTiltlePicUrl(), holder.pic);
        holder.title.setText(bean.getTiltle());
        holder.con.setText(bean.getDeail());
        // The creation time is converted to its decimal text before DateUtils.getStringTime
        // formats it.
        holder.time.setText(DateUtils.getStringTime(bean.getCreateTime() + ""));
        return convertView;
    }

    private class ViewHolder {
        RoundAngleImageView pic;
        TextView title, con, time;
    }
}
