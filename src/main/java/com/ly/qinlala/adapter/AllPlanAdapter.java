/*
 * Binds each plan to a recycled row through a ViewHolder kept as the row's tag. The list from the
 * constructor or setData is kept as passed, not copied, and must not be null because getCount
 * reads its size.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.AllPlanBean;
import com.ly.qinlala.util.DateUtils;

import java.util.List;

/**
 * Upcoming study plans: course name and start time. Row taps are handled by the caller's OnItemClickListener.
 */
public class AllPlanAdapter extends BaseAdapter {

    private Context context;
    private List<AllPlanBean.ResultBean.MyLaterStudyPlanBean> list;

    public AllPlanAdapter(Context context, List<AllPlanBean.ResultBean.MyLaterStudyPlanBean> list) {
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
     * Replaces the list and redraws. Changes made later to the passed list show only after the
     * next notifyDataSetChanged.
     */
    public void setData(List<AllPlanBean.ResultBean.MyLaterStudyPlanBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none can be reused, and every new row gets its holder as a
        // tag so reuse can read it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.s_title);
            holder.time = convertView.findViewById(R.id.s_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(list.get(position).getProductName());
        // Adding "" turns the start time into the text that DateUtils.getStringTime takes. The
        // label is placed before it.
        holder.time.setText("开课时间  " + DateUtils.getStringTime(list.get(position).getStartTime() + ""));
        return convertView;
    }

    /**
     * Holds the row's views, so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        TextView title, time;
    }
}
