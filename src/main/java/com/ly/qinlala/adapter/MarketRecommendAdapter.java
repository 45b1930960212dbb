/*
 * Binds recommended products to item_market_recommend cells with a picture, product name and
 * price, reusing recycled cells through a ViewHolder. setData lets the caller swap in a new list
 * and refresh.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MarketLikeBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * "Guess you like" product cells: picture, name and price. The caller handles clicks.
 */
public class MarketRecommendAdapter extends BaseAdapter {
    private Context context;
    private List<MarketLikeBean.ResultBean.ListBean> list;

    public MarketRecommendAdapter(Context context, List<MarketLikeBean.ResultBean.ListBean> list) {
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

    public void setData(List<MarketLikeBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell gets its three child views looked up and stored in a ViewHolder tag. A
        // recycled one reads them back instead of searching again.
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_recommend, parent, false);
            h = new ViewHolder();
            h.pic = convertView.findViewById(R.id.r_pic);
            h.name = convertView.findViewById(R.id.r_name);
            h.price = convertView.findViewById(R.id.r_price);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        Tools.loadImage(context, list.get(position).getPicUrl(), h.pic);
        h.name.setText(list.get(position).getProductName());
        // The price value is appended to a yuan sign with no rounding or formatting, so a value
        // printing as 99.0 shows as "￥99.0".
        h.price.setText("￥" + list.get(position).getNewPrice());
        return convertView;
    }

    private class ViewHolder {
        RoundAngleImageView pic;
        TextView name, price;
    }
}
