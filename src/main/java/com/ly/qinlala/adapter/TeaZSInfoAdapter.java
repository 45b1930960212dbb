/*
 * Binds product listings to item_home_teinfo rows, showing an image, the product name, brand and
 * type, the user name, and the current and original prices per lesson count. The original price is
 * struck through. setData swaps the whole list and redraws, and the child views are cached per row
 * in a ViewHolder stored as the tag.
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
import com.ly.qinlala.bean.TeaZSInfoBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class TeaZSInfoAdapter extends BaseAdapter {
    private Context context;
    private List<TeaZSInfoBean.ResultBean.ListBean> list;

    public TeaZSInfoAdapter(Context context, List<TeaZSInfoBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read without a check.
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

    public void setData(List<TeaZSInfoBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_teinfo, parent, false);
            holder = new ViewHolder();
            holder.w_pic = convertView.findViewById(R.id.w_pic);
            holder.title = convertView.findViewById(R.id.te_info_title);
            holder.info = convertView.findViewById(R.id.te_info_info);
            holder.name = convertView.findViewById(R.id.te_info_name);
            holder.nowPic = convertView.findViewById(R.id.te_info_nopic);
            holder.oldPic = convertView.findViewById(R.id.te_info_oldpic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The image URL comes from the snake_case getter, unlike the other fields, and is loaded
        // into the rounded image view by Tools.loadImage.
        Tools.loadImage(context, list.get(position).getProduct_url(), holder.w_pic);
        holder.title.setText(list.get(position).getProductName());
        // Brand and type are joined with no separator, e.g. "Yamaha" and "Piano" become
        // "YamahaPiano", and a null part shows as "null".
        holder.info.setText(list.get(position).getBrand() + list.get(position).getProductType());
        holder.name.setText(list.get(position).getUserName());
        // Reads as current price in yuan per number of lessons, e.g. newPrice 200 and productNum
        // 10 give "现价 200元/10节". The original-price line below uses the same pattern.
        holder.nowPic.setText("现价 " + list.get(position).getNewPrice() + "元/" + list.get(position).getProductNum() + "节");
        holder.oldPic.setText("原价 " + list.get(position).getOldPrice() + "元/" + list.get(position).getProductNum() + "节");
        // Strikes through the original price on every bind. The strike-through flag is added to the
        // paint's existing flags rather than replacing them.
        holder.oldPic.setPaintFlags(holder.oldPic.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        return convertView;
    }

    /**
     * Caches the six child views that are looked up once per inflated row.
     */
    private class ViewHolder {
        RoundAngleImageView w_pic;
        TextView title, info, name, nowPic, oldPic;

    }
}
