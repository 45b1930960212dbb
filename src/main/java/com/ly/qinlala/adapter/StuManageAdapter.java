/*
 * Lists a teacher's students with a round avatar, name and phone number. It reuses the fans row
 * layout with its follow label hidden. setData replaces the list and redraws.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.bean.StuManageBean;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * A teacher's students: avatar, name and phone, on item_fans without its follow label. Row taps
 * are handled by the caller.
 */
public class StuManageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Indexed by position for every bound field.
     */
    private List<StuManageBean.ResultBean> list;

    public StuManageAdapter(Context context, List<StuManageBean.ResultBean> list) {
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

    public void setData(List<StuManageBean.ResultBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fans, parent, false);
            // Hidden once at inflation; recycled rows keep it hidden, since nothing shows it
            // again.
            convertView.findViewById(R.id.h_type).setVisibility(View.GONE);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.h_pic);
            holder.name = convertView.findViewById(R.id.h_name);
            holder.phone = convertView.findViewById(R.id.h_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded through Tools on every bind, including for recycled rows.
        Tools.loadImage(context, list.get(position).getHeadUrl(), holder.pic);
        holder.name.setText(list.get(position).getUserName());
        holder.phone.setText(list.get(position).getTelephone());
        return convertView;
    }

    /**
     * The avatar field uses the round image view from the layout, so the cast from findViewById
     * must match it.
     */
    private class ViewHolder {
        RoundImageView pic;
        TextView name, phone;
    }
}
