/*
 * Binds course items into rows showing a picture, title, brand and type, teacher name, current
 * price and a struck-through original price. The rows are display-only, because no click handler
 * is set here. The list is replaced through setData, which triggers a redraw.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class FindDeInfoAdapter extends BaseAdapter {

    private Context context;
    private List<TeInfoBean.ResultBean.ListBean> list;

    public FindDeInfoAdapter(Context context, List<TeInfoBean.ResultBean.ListBean> list) {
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

    public void setData(List<TeInfoBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_teinfo, parent, false);
            holder = new ViewHolder();
            holder.w_pic = (RoundAngleImageView) convertView.findViewById(R.id.w_pic);
            holder.title = (TextView) convertView.findViewById(R.id.te_info_title);
            holder.info = (TextView) convertView.findViewById(R.id.te_info_info);
            holder.name = (TextView) convertView.findViewById(R.id.te_info_name);
            holder.nowPic = (TextView) convertView.findViewById(R.id.te_info_nopic);
            holder.oldPic = (TextView) convertView.findViewById(R.id.te_info_oldpic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Tools.loadImage(context, list.get(position).getProductUrl(), holder.w_pic);
        holder.title.setText(list.get(position).getProductName());
        // Brand and type are joined with no separator, e.g. "X" and "Y" give "XY".
        holder.info.setText(list.get(position).getBrand() + list.get(position).getProductType());
        holder.name.setText(list.get(position).getUserName());
        // An isCharge of 0 shows "免费" (free). Any other value shows the price per lesson count,
        // e.g. newPrice 99 and 10 lessons give "现价 99元/10节".
        if (list.get(position).getIsCharge() == 0) {
            holder.nowPic.setText("免费");
        } else {
            holder.nowPic.setText("现价 " + list.get(position).getNewPrice() + "元/" + list.get(position).getTheRegistrationNumber() + "节");
        }
        // The original price line is written for every row, free ones included, and uses the same
        // lesson count as the current price.
        holder.oldPic.setText("原价 " + list.get(position).getOldPrice() + "元/" + list.get(position).getTheRegistrationNumber() + "节");
        // The strike-through is added to the paint's flags, which keep anti-aliasing. It runs on
        // every bind, so recycled rows look the same.
        holder.oldPic.getPaint().setFlags(holder.oldPic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        return convertView;
    }

    /**
     * Caches the six child views of item_home_teinfo; nowPic and oldPic hold the current and
     * original price lines.
     */
    private class ViewHolder {
        RoundAngleImageView w_pic;
        TextView title;
        TextView info;
        TextView name;
        TextView nowPic;
        TextView oldPic;
    }
}
