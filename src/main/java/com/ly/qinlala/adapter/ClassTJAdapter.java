/*
 * Binds TeInfoBean.ResultBean.ListBean entries to item_market_list rows. Each row shows a product
 * image, name, total sales count, promotional price and a fixed 已销售 (sold) label beside the count.
 * getCount and getView index straight into the list passed to the constructor or to setData.
 * setData also calls notifyDataSetChanged so the host redraws. Each row's child views are looked
 * up once and cached in a ViewHolder kept in the view's tag.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.TeInfoBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * 课程市场列表小
 */
public class ClassTJAdapter extends BaseAdapter {
    private Context context;
    private List<TeInfoBean.ResultBean.ListBean> list;

    public ClassTJAdapter(Context ctt, List<TeInfoBean.ResultBean.ListBean> spList){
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

    public void setData(List<TeInfoBean.ResultBean.ListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its five children cached only when no view is offered for
        // reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_market_list, viewGroup, false);
            holder = new ViewHolder();
            holder.w_pic = view.findViewById(R.id.list_pic);
            holder.title = view.findViewById(R.id.mar_title);
            holder.sales = view.findViewById(R.id.sales);
            holder.nowPic = view.findViewById(R.id.no_pic);
            holder.numName = view.findViewById(R.id.num_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Tools.loadImage(context, list.get(i).getProductUrl(), holder.w_pic);
        holder.title.setText(list.get(i).getProductName());
        // Concatenating with "" makes the sales figure a String, so setText shows the number
        // rather than reading it as a resource id.
        holder.sales.setText("" + list.get(i).getTotalSales());
        // The price text is 促销价 (promotional price) and a space, followed by the raw value, with
        // no currency sign in this adapter.
        holder.nowPic.setText("促销价 "+ list.get(i).getNewPrice());
        holder.numName.setText("已销售");
        return view;
    }

    private class ViewHolder {
        TextView title,sales,nowPic,numName;
        RoundAngleImageView w_pic;
    }
}
