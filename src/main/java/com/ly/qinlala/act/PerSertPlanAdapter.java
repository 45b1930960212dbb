/*
 * Binds a list of course entries to grid cells that show only each course's image and name,
 * reusing inflated cells through a holder kept in the view's tag.
 */
package com.ly.qinlala.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MyClaBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * 学习计划课程列表
 */
public class PerSertPlanAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller's later changes to the same list appear after
     * notifyDataSetChanged.
     */
    private List<MyClaBean.ResultBean.ListBean> list;

    public PerSertPlanAdapter(Context mContext, List<MyClaBean.ResultBean.ListBean> list) {
        this.context = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Items and ids are not exposed (null and 0), so click handlers must look entries up by
     * position in their own list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Replaces the list reference and redraws; passing the instance already held only refreshes.
     */
    public void setData(List<MyClaBean.ResultBean.ListBean> ll) {
        list = ll;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolderA holder;
        // A new cell is inflated with its four views cached in a holder set as its tag; a recycled
        // cell reuses that holder instead of finding the views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homethree, parent, false);
            holder = new ViewHolderA();

            holder.w_pic = (RoundAngleImageView) convertView.findViewById(R.id.h_pic);
            holder.title = (TextView) convertView.findViewById(R.id.h_title);
            holder.pic = (TextView) convertView.findViewById(R.id.h_price);
            holder.com = (TextView) convertView.findViewById(R.id.h_des);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderA) convertView.getTag();

        }
        Tools.loadImage(context, list.get(position).getProductUrl(), holder.w_pic);
        holder.title.setText(list.get(position).getProductName());
        // The price and description views from the shared item layout are always hidden here.
        holder.pic.setVisibility(View.GONE);
        holder.com.setVisibility(View.GONE);

        return convertView;
    }


    private class ViewHolderA {
        RoundAngleImageView w_pic;
        TextView title;
        TextView pic;
        TextView com;
    }


}
