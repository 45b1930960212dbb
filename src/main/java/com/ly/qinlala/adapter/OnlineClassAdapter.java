/*
 * Lists online classes on the home card layout, with its description view hidden. Each row shows
 * the class picture, name and a price label. setData replaces the whole list and redraws.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.PerOnlineClassBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * The user's online classes: picture, name and price or "免费", on item_homethree. Taps are
 * handled by the caller.
 */
public class OnlineClassAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read by position on every bind, so setData must be used to change it so the view is told.
     */
    private List<PerOnlineClassBean.ResultBean.ListBean> list;

    public OnlineClassAdapter(Context context, List<PerOnlineClassBean.ResultBean.ListBean> list) {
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

    public void setData(List<PerOnlineClassBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homethree, parent, false);
            // Hidden only at inflation; recycled rows keep it gone because no bind step shows it
            // again.
            convertView.findViewById(R.id.h_des).setVisibility(View.GONE);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.h_pic);
            holder.title = convertView.findViewById(R.id.h_title);
            holder.price = convertView.findViewById(R.id.h_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PerOnlineClassBean.ResultBean.ListBean b = list.get(position);
        // Loading goes through Tools on every bind, including for recycled rows.
        Tools.loadImage(context, b.getProductUrl(), holder.pic);
        holder.title.setText(b.getProductName());
        // An isCharge of 0 reads 免费; any other value shows ￥ then newPrice, e.g. a newPrice of 30
        // gives ￥30.
        holder.price.setText(b.getIsCharge() == 0 ? "免费" : "￥" + b.getNewPrice());
        return convertView;
    }

    /**
     * Keeps the three views found once per inflated row, stored in that row's tag.
     */
    private class ViewHolder {
        RoundAngleImageView pic;
        TextView title, price;
    }
}
