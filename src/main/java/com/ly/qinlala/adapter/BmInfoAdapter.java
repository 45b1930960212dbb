/*
 * Binds each sign-up to a recycled row, reading its views from a ViewHolder kept in the row's tag.
 * The list is kept as passed and must not be null, because getCount reads its size.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.BmInfoBean;
import com.ly.qinlala.util.DateUtils;

import java.util.List;

/**
 * Sign-ups for an art exchange: name, phone and sign-up time. No clicks.
 */
public class BmInfoAdapter extends BaseAdapter {

    private Context context;
    private List<BmInfoBean.ResultBean> list;

    public BmInfoAdapter(Context context, List<BmInfoBean.ResultBean> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no row can be reused. Each new row stores its holder as the tag that
        // later reuse reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bm_info, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.bm_name);
            holder.phone = convertView.findViewById(R.id.bm_phone);
            holder.time = convertView.findViewById(R.id.bm_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a reused row never keeps the previous entry's name,
        // phone or time.
        holder.name.setText(list.get(position).getUserName());
        holder.phone.setText(list.get(position).getTelephone());
        // Adding "" turns the creation time into the text that DateUtils.getStringTime takes.
        holder.time.setText("报名时间  " + DateUtils.getStringTime(list.get(position).getCreateTime() + ""));
        return convertView;
    }

    /**
     * Holds the three TextViews of a row, so they are looked up once per inflated row.
     */
    private class ViewHolder {
        TextView name, phone, time;
    }
}
