/*
 * Binds art exchange activities into rows with a picture, name, address and time, and a tap opens
 * the exchange detail screen with the row's id. The bean's fields are read through
 * underscore-named getters. The host swaps the list with setData, which redraws the view.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.act.ArtExchangeDetailAct;
import com.ly.qinlala.bean.ExchangeBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class HomeItEAdapter extends BaseAdapter {

    private Context context;
    private List<ExchangeBean.ResultBean.ListBean> list;

    public HomeItEAdapter(Context context, List<ExchangeBean.ResultBean.ListBean> list) {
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
     * Replaces the list and notifies observers; taps after this read the new list.
     */
    public void setData(List<ExchangeBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderA holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homefour, parent, false);
            holder = new ViewHolderA();
            holder.w_pic = (RoundAngleImageView) convertView.findViewById(R.id.h_pic);
            holder.title = (TextView) convertView.findViewById(R.id.h_title);
            // The address and time go into the views with ids h_price and h_des of item_homefour;
            // the holder fields are named for their content rather than their ids.
            holder.address = (TextView) convertView.findViewById(R.id.h_price);
            holder.time = (TextView) convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderA) convertView.getTag();
        }
        // Set before the content is bound. The order does not matter, because the id is read only
        // when the row is tapped.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                context.startActivity(new Intent(context,ArtExchangeDetailAct.class).putExtra("id",""+list.get(position).getId()));
            }
        });
        Tools.loadImage(context,list.get(position).getProduct_url(),holder.w_pic);
        holder.title.setText(list.get(position).getProduct_name());
        holder.address.setText(list.get(position).getActivity_addr());
        // The activity time is turned into a string before DateUtils.getStringTime formats it, and
        // the result is prefixed with " | ".
        holder.time.setText(" | "+ DateUtils.getStringTime(""+list.get(position).getActivity_time()));

        return convertView;
    }

    /**
     * Holds the picture and the three text views of one row.
     */
    private class ViewHolderA {
        RoundAngleImageView w_pic;
        TextView title;
        TextView address;
        TextView time;
    }
}
