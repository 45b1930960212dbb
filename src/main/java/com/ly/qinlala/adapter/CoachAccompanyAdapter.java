/*
 * Binds TeaPlBean.ResultBean.ListBean entries to item_homethree rows showing a product image,
 * name, price and buyer count, with the layout's play icon hidden. The list passed in is read
 * directly and is replaced by setData, which also redraws. Recycled rows reuse a ViewHolder from
 * the tag. A price of zero is shown as 免费 (free) instead of a number.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.TeaPlBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * 主页三模块
 */
public class CoachAccompanyAdapter extends BaseAdapter {
    private Context context;
    private List<TeaPlBean.ResultBean.ListBean> list;

    public CoachAccompanyAdapter(Context ctt, List<TeaPlBean.ResultBean.ListBean> spList){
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

    public void setData(List<TeaPlBean.ResultBean.ListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Children, including the play icon, are looked up once per inflated row and kept in the
        // holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_homethree, viewGroup, false);
            holder = new ViewHolder();
            holder.w_pic = view.findViewById(R.id.h_pic);
            holder.title = view.findViewById(R.id.h_title);
            holder.nowPic = view.findViewById(R.id.h_price);
            holder.num = view.findViewById(R.id.h_des);
            holder.playIm = view.findViewById(R.id.ex_play_im);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The play icon is hidden on every bind, so neither new nor recycled rows in this list
        // show it.
        holder.playIm.setVisibility(View.GONE);
        Tools.loadImage(context, list.get(i).getProduct_url(), holder.w_pic);
        holder.title.setText(list.get(i).getProductName());
        // A new price equal to 0.0 shows 免费; any other value shows ￥ followed by the price, e.g.
        // 35.5 gives ￥35.5.
        if (TextUtils.isEmpty(list.get(i).getNewPrice() + "") || list.get(i).getNewPrice() == 0.0) {
            holder.nowPic.setText("免费");
        } else {
            holder.nowPic.setText("￥" + list.get(i).getNewPrice());
        }
        // The buyer count is followed by 人购买 (people bought), e.g. 12 gives 12人购买.
        holder.num.setText(list.get(i).getProductNum() + "人购买");
        return view;
    }

    private class ViewHolder {
        TextView title,nowPic,num;
        ImageView playIm;
        RoundAngleImageView w_pic;
    }
}
