/*
 * Lists products in the shared item_homethree row layout, showing only each product's image and
 * name. The same recycled-ViewHolder pattern as the other adapters is used, and setData swaps the
 * whole list and triggers a redraw.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.PerSZBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class PerCoachTrainMoreAdapter extends BaseAdapter {
    private Context context;
    private List<PerSZBean.ResultBean.ListBean> list;

    public PerCoachTrainMoreAdapter(Context context, List<PerSZBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read without a check.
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

    public void setData(List<PerSZBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderA holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homethree, parent, false);
            holder = new ViewHolderA();
            holder.w_pic = convertView.findViewById(R.id.h_pic);
            holder.title = convertView.findViewById(R.id.h_title);
            holder.pic = convertView.findViewById(R.id.h_price);
            holder.con = convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderA) convertView.getTag();
        }
        // The image URL and name come from the entry at this position, and Tools.loadImage fills
        // the rounded image view.
        Tools.loadImage(context,list.get(position).getProductUrl(),holder.w_pic);
        holder.title.setText(list.get(position).getProductName());
        // The layout also holds price and description fields that this list never fills, so both
        // are hidden on every bind. A row recycled from another state therefore never shows them.
        holder.pic.setVisibility(View.GONE);
        holder.con.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Caches the four child views found once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolderA {
        RoundAngleImageView w_pic ;
        TextView title,pic,con;
    }


}
