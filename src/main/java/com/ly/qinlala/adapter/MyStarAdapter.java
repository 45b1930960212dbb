/*
 * Binds a list of star-transaction records to ListView rows built from item_star, inflating a row
 * only when no recycled view is offered and caching its child views in a ViewHolder stored as the
 * row's tag. setData replaces the backing list and asks the list to redraw. For each row, getView
 * chooses a badge, label and sign from the record's operation type, then fills in the detail text
 * and the creation time formatted through DateUtils.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MyStarListBean;
import com.ly.qinlala.util.DateUtils;

import java.util.List;

public class MyStarAdapter extends BaseAdapter {
    private Context context;
    private List<MyStarListBean.ResultBean.ListBean> list;

    public MyStarAdapter(Context context, List<MyStarListBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null from the constructor or from setData.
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

    public void setData(List<MyStarListBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_star, parent, false);
            holder = new ViewHolder();
            holder.state=convertView.findViewById(R.id.s_state);
            holder.name=convertView.findViewById(R.id.s_title);
            holder.time=convertView.findViewById(R.id.s_time);
            holder.type=convertView.findViewById(R.id.s_type);
            holder.num=convertView.findViewById(R.id.s_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Type 1 is shown as a gain ("获得"), and types 2 and 3 are both shown as consumption
        // ("消耗"). Any other value sets nothing here, so a recycled row keeps the badge, label and
        // amount from its previous binding.
        if (list.get(position).getOperationType()==1){
            holder.state.setBackgroundResource(R.drawable.shape_poi_ex);
            holder.type.setText("获得");
            // The sign is prepended to the raw amount, e.g. operationStar 5 becomes "+5" here and
            // "-5" in the branches below.
            holder.num.setText("+"+list.get(position).getOperationStar());
        }else if (list.get(position).getOperationType()==2){
            holder.state.setBackgroundResource(R.drawable.shape_poi_ext);
            holder.type.setText("消耗");
            holder.num.setText("-"+list.get(position).getOperationStar());
        }else if (list.get(position).getOperationType()==3){
            holder.state.setBackgroundResource(R.drawable.shape_poi_ext);
            holder.type.setText("消耗");
            holder.num.setText("-"+list.get(position).getOperationStar());
        }

        // Appending "" makes a null detail show as the text "null" instead of passing null to
        // setText.
        holder.name.setText(list.get(position).getDeail()+"");
        // The creation time is turned into a string before DateUtils formats it.
        holder.time.setText(DateUtils.getStringTime(list.get(position).getCreateTime()+""));
        return convertView;
    }

    private class ViewHolder {
        View state;
        TextView name,type,time,num;

    }


}
