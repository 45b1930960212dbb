/*
 * Fills item_homefour rows from PerCkBean.ResultBean.ListBean entries with a product image, name,
 * activity address and activity time. The list comes from the constructor or from setData, which
 * also redraws, and getCount and getView read it directly. Row views are reused through a
 * ViewHolder stored in each view's tag, and no row view gets a click handler here.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.PerCkBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class ArtExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<PerCkBean.ResultBean.ListBean> list;

    public ArtExchangeAdapter(Context ctt, List<PerCkBean.ResultBean.ListBean> spList){
        this.context = ctt;
        this.list = spList;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setData(List<PerCkBean.ResultBean.ListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Children are looked up only when a row is first inflated; a recycled view hands back its
        // holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_homefour, viewGroup, false);
            holder = new ViewHolder();
            holder.w_pic = view.findViewById(R.id.h_pic);
            holder.title = view.findViewById(R.id.h_title);
            // The layout's price and description views are reused here for the activity address
            // and the activity time.
            holder.address = view.findViewById(R.id.h_price);
            holder.time = view.findViewById(R.id.h_des);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Image loading is handed to Tools.loadImage with the adapter's context and this row's
        // product URL.
        Tools.loadImage(context, list.get(i).getProductUrl(), holder.w_pic);
        holder.title.setText(list.get(i).getProductName());
        // The address gets a trailing " | " separator.
        holder.address.setText(list.get(i).getActivityAddr() + " | ");
        // The activity time is made a String by appending "" before DateUtils.getStringTime
        // formats it.
        holder.time.setText(DateUtils.getStringTime(list.get(i).getActivityTime() + ""));
        return view;
    }

    private class ViewHolder {
        TextView title,address,time;
        RoundAngleImageView w_pic;
    }
}
