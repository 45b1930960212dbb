/*
 * Binds online-class items into rows with a cover picture, title, price or free label and viewer
 * count, using the same row layout as CoachTrainMoreAdapter. A tap opens the online class detail
 * screen with the row's id. The host can replace the list through setData, and both getView and
 * the tap handler read the current list.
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
import com.ly.qinlala.act.OnlineClassDetailAct;
import com.ly.qinlala.bean.ClassRoomBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class HomeItCAdapter extends BaseAdapter {

    private Context context;
    private List<ClassRoomBean.ResultBean.ListBean> list;

    public HomeItCAdapter(Context context, List<ClassRoomBean.ResultBean.ListBean> list) {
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
     * Swaps the list reference and notifies observers, so the rows are rebuilt from it.
     */
    public void setData(List<ClassRoomBean.ResultBean.ListBean> list) {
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
        Tools.loadImage(context,list.get(position).getProductUrl(),holder.w_pic);
        holder.title.setText(list.get(position).getProductName());
        // An isCharge of 0 shows "免费" (free). Any other value shows the new price with a yuan
        // sign, e.g. 49 gives "￥49".
        if (list.get(position).getIsCharge()==0){
            holder.pic.setText("免费");
        }else {
            holder.pic.setText("￥"+list.get(position).getNewPrice());
        }
        // The viewer count gets the "people watching" suffix, e.g. 120 gives "120人观看".
        holder.con.setText(list.get(position).getWatchCount()+"人观看");

        // Reassigned on each bind, so a recycled row opens its current item. The id is read at tap
        // time and sent as a string.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                context.startActivity(new Intent(context, OnlineClassDetailAct.class).putExtra("id",""+list.get(position).getId()));
            }
        });
        return convertView;
    }

    /**
     * pic holds the price text and con holds the viewer count.
     */
    private class ViewHolderA {
        RoundAngleImageView w_pic;
        TextView title;
        TextView pic;
        TextView con;
    }
}
