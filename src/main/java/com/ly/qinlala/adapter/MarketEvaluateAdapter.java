/*
 * Binds product reviews to item_market_evaluate rows, each with the reviewer's round avatar, user
 * name, formatted creation time, star rating and remark text. Child views are looked up once per
 * inflated row and kept in a ViewHolder tag. setData replaces the list and refreshes.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.bean.MarPjBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * Review rows: avatar, name, stars, time and text.
 */
public class MarketEvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<MarPjBean.ResultBean.ListBean> list;

    public MarketEvaluateAdapter(Context context, List<MarPjBean.ResultBean.ListBean> list) {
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

    public void setData(List<MarPjBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_evaluate, parent, false);
            h = new ViewHolder();
            h.pic = convertView.findViewById(R.id.h_pic);
            h.name = convertView.findViewById(R.id.h_name);
            h.time = convertView.findViewById(R.id.h_time);
            h.score = convertView.findViewById(R.id.h_score);
            h.con = convertView.findViewById(R.id.h_con);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        MarPjBean.ResultBean.ListBean b = list.get(position);
        Tools.loadImage(context, b.getHeadUrl(), h.pic);
        h.name.setText(b.getUserName());
        // The creation time is converted to its decimal text before DateUtils.getStringTime
        // formats it for the row.
        h.time.setText(DateUtils.getStringTime(b.getCreateTime() + ""));
        // The score is passed to setRating without scaling, so the stars follow the raw value as
        // the RatingBar's layout settings read it.
        h.score.setRating(b.getScore());
        h.con.setText(b.getRemark());
        return convertView;
    }

    private class ViewHolder {
        /**
         * The avatar view is the library RoundImageView, unlike the RoundAngleImageView used by
         * the other picture cells here.
         */
        RoundImageView pic;
        TextView name, time, con;
        RatingBar score;
    }
}
