/*
 * Binds coach-training items into rows with a picture, name, price and viewer count, and each row
 * opens the training detail screen when tapped. The host passes a list at construction and can
 * swap it with setData, which redraws the view. getView and the tap handler both read whichever
 * list is current.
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
import com.ly.qinlala.act.TeacherTrainDetailAct;
import com.ly.qinlala.bean.CoachTrainBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class CoachTrainMoreAdapter extends BaseAdapter {

    private Context context;
    private List<CoachTrainBean.ResultBean.ListBean> list;

    public CoachTrainMoreAdapter(Context context, List<CoachTrainBean.ResultBean.ListBean> list) {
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
     * Replaces the list reference and notifies observers, so the host view asks for its count and
     * rows again.
     */
    public void setData(List<CoachTrainBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderA holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homethree, parent, false);
            holder = new ViewHolderA();
            holder.w_pic = (RoundAngleImageView) convertView.findViewById(R.id.h_pic);
            holder.title = (TextView) convertView.findViewById(R.id.h_title);
            holder.pic = (TextView) convertView.findViewById(R.id.h_price);
            holder.con = (TextView) convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderA) convertView.getTag();
        }
        // The price is always shown with the yuan sign, e.g. newPrice 99 gives "￥99". The count
        // gets the "people watching" suffix, e.g. 5 gives "5人观看".
        Tools.loadImage(context,list.get(position).getProductUrl(),holder.w_pic);
        holder.title.setText(list.get(position).getProductName());
        holder.pic.setText("￥"+list.get(position).getNewPrice());
        holder.con.setText(list.get(position).getWatchCount()+"人观看");
        // Set on each bind because the row may be recycled. At tap time the id is read from the
        // current list at the captured position and passed as the string extra "id".
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                context.startActivity(new Intent(context,TeacherTrainDetailAct.class).putExtra("id",""+list.get(position).getId()));
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views found in item_homethree; pic holds the price text and con holds
     * the viewer count.
     */
    private class ViewHolderA {
        RoundAngleImageView w_pic;
        TextView title;
        TextView pic;
        TextView con;
    }
}
