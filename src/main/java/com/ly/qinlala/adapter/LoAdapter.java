/*
 * Renders parcel tracking steps as rows of status and time. The row at position 0 gets one colour
 * and every other row gets another. The list is set at construction only.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.LogisticsBean;

import java.util.List;

/**
 * Parcel tracking steps, newest first; the first (latest) step is highlighted.
 */
public class LoAdapter extends BaseAdapter {
    private Context context;
    private List<LogisticsBean.ResultBean.DataBean.ListBean> list;

    public LoAdapter(Context context, List<LogisticsBean.ResultBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView, which reads the list without a check, is not
        // called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lo, parent, false);
            h = new ViewHolder();
            h.status = convertView.findViewById(R.id.lo_status);
            h.time = convertView.findViewById(R.id.lo_time);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.status.setText(list.get(position).getStatus());
        h.time.setText(list.get(position).getTime());
        // Both colours are set on every bind because rows are recycled. A view first used for row
        // 0 and reused for row 3 would otherwise keep the highlight colour.
        int color = context.getResources().getColor(position == 0 ? R.color.c_screen_sel : R.color.gr_text);
        h.status.setTextColor(color);
        h.time.setTextColor(color);
        return convertView;
    }

    private class ViewHolder {
        TextView status, time;
    }
}
