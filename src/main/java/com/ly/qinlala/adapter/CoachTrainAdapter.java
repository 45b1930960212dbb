/*
 * Binds a list of coach-training items into list rows that show only a picture and open a detail
 * screen when tapped. getCount and getView both read the list given to the constructor, so that
 * list must stay non-null.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ly.qinlala.R;
import com.ly.qinlala.act.TeacherTrainDetailAct;
import com.ly.qinlala.bean.CoachTrainBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class CoachTrainAdapter extends BaseAdapter {

    private Context context;
    /**
     * Nothing in this adapter replaces this reference, so rows are always read from the caller's
     * list.
     */
    private List<CoachTrainBean.ResultBean.ListBean> list;

    public CoachTrainAdapter(Context context, List<CoachTrainBean.ResultBean.ListBean> list) {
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

    public void setData() {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag, so a recycled row skips findViewById and is only
        // rebound.
        ViewHolderA holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homeitati, parent, false);
            holder = new ViewHolderA();
            holder.w_pic = (RoundAngleImageView) convertView.findViewById(R.id.h_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderA) convertView.getTag();
        }
        Tools.loadImage(context,list.get(position).getProductUrl(),holder.w_pic);
        // Set again on every bind because rows are recycled. The position is captured here, and
        // the id is read from the list at tap time and sent as a string extra, e.g. id 12 becomes
        // "12".
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                context.startActivity(new Intent(context,TeacherTrainDetailAct.class).putExtra("id",""+list.get(position).getId()));
            }
        });
        return convertView;
    }

    private class ViewHolderA {
        RoundAngleImageView w_pic;
    }
}
