/*
 * Binds product entries to rows of a list, showing each entry's image, name and price and hiding
 * the description view. The list passed to the constructor or to setData is kept by reference and
 * read on every getCount and getView call, so it must not be null. getView reuses recycled rows
 * through a holder stored in the row's tag, which avoids repeated view lookups.
 */
package com.ly.qinlala.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.PerMaterBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class PerMaterialAdapter extends BaseAdapter {

    private Context context;
    private List<PerMaterBean.ResultBean.ListBean> list;

    public PerMaterialAdapter(Context context, List<PerMaterBean.ResultBean.ListBean> list) {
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
     * Swaps in the caller's list itself, not a copy, and triggers a redraw, so later changes the
     * caller makes to that list appear on the next redraw.
     */
    public void setData(List<PerMaterBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in a holder set as the tag. Otherwise the
        // cached holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homethree, parent, false);
            holder = new ViewHolder();
            holder.image = (RoundAngleImageView) convertView.findViewById(R.id.h_pic);
            holder.title = (TextView) convertView.findViewById(R.id.h_title);
            holder.price = (TextView) convertView.findViewById(R.id.h_price);
            holder.desc = (TextView) convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call re-binds every field for this position, so a recycled row never keeps the
        // previous entry's image, name or price. The price is shown with the ￥ sign in front.
        Tools.loadImage(context, list.get(position).getProductUrl(), holder.image);
        //图片
        holder.title.setText(list.get(position).getProductName());
        //标题
        holder.price.setText("￥" + list.get(position).getNewPrice());
        //价格
        holder.desc.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on reuse.
     */
    private class ViewHolder {

        RoundAngleImageView image;

        TextView title;

        TextView desc;

        TextView price;

    }
}
