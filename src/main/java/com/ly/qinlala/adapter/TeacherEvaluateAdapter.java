/*
 * Adapts a teacher's rating entries to ListView rows from item_tea_evaluate. Each row shows a
 * round avatar loaded through Tools.loadImage, the rater's name, the score followed by 分, the
 * remark text and the formatted creation time. The list given at construction or through setData
 * is held by reference and must not be null. Recycled rows keep their looked-up views in a
 * ViewHolder stored as the row tag.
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
import com.ly.qinlala.bean.TeaEvaluateBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * A teacher's ratings: avatar, name, score, text and time. No clicks.
 */
public class TeacherEvaluateAdapter extends BaseAdapter {

    private Context context;
    private List<TeaEvaluateBean.ResultBean.ListBean> list;

    public TeacherEvaluateAdapter(Context context, List<TeaEvaluateBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is returned, so getItemAtPosition yields null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(List<TeaEvaluateBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tea_evaluate, parent, false);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.h_pic);
            holder.name = convertView.findViewById(R.id.h_name);
            holder.score = convertView.findViewById(R.id.h_score);
            holder.con = convertView.findViewById(R.id.h_con);
            holder.time = convertView.findViewById(R.id.h_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every shown field is set again on each bind, so a recycled row never keeps the previous
        // entry's name, score, remark or time.
        TeaEvaluateBean.ResultBean.ListBean b = list.get(position);
        Tools.loadImage(context, b.getHeadUrl(), holder.pic);
        holder.name.setText(b.getUserName());
        // For example, a score of 4 is shown as "4分".
        holder.score.setText(b.getScore() + "分");
        holder.con.setText(b.getRemark());
        // The creation time is concatenated to a string before DateUtils formats it.
        holder.time.setText(DateUtils.getStringTime(b.getCreateTime() + ""));
        return convertView;
    }

    private class ViewHolder {
        RoundImageView pic;
        TextView name, score, con, time;
    }
}
