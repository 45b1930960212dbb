/*
 * Lists commission records with the product picture and name, the amount earned and when it was
 * recorded. getView binds one bean per row through a tag-cached holder. setData swaps in a new
 * list and redraws.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.FxListBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * Distribution (commission) records: product picture and name, commission and time.
 */
public class ProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Indexed directly by position in getView, so its size sets the row count.
     */
    private List<FxListBean.ResultBean.ListBean> list;

    public ProductAdapter(Context context, List<FxListBean.ResultBean.ListBean> list) {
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

    public void setData(List<FxListBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            // Views are found once per inflation and kept in the tag, so recycled rows reuse them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
            h = new ViewHolder();
            h.pic = convertView.findViewById(R.id.p_pic);
            h.name = convertView.findViewById(R.id.p_name);
            h.money = convertView.findViewById(R.id.p_money);
            h.time = convertView.findViewById(R.id.p_time);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        FxListBean.ResultBean.ListBean b = list.get(position);
        Tools.loadImage(context, b.getProductUrl(), h.pic);
        h.name.setText(b.getProductName());
        // The amount gets a leading plus sign, e.g. an operationMoney of 5 reads +5.
        h.money.setText("+" + b.getOperationMoney());
        // createTime is turned into a string by concatenating "" and then formatted by
        // DateUtils.getStringTime.
        h.time.setText(DateUtils.getStringTime(b.getCreateTime() + ""));
        return convertView;
    }

    /**
     * Holds the picture and the three text views of one row.
     */
    private class ViewHolder {
        ImageView pic;
        TextView name, money, time;
    }
}
