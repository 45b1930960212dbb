/*
 * Binds account transaction records to item_star rows in a list view. The list comes from the
 * constructor or setData; getCount sizes the view from it. getView reuses rows through a
 * ViewHolder kept in each row's tag, then fills in a state marker, a label, the amount with a sign
 * chosen by operationType, the detail text and the formatted creation time.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.AccountListBean;
import com.ly.qinlala.util.DateUtils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context context;
    private List<AccountListBean.ResultBean.ListBean> list;

    public AccountAdapter(Context context, List<AccountListBean.ResultBean.ListBean> list) {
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
     * Replaces the list reference rather than copying its contents, then asks the attached view to
     * redraw so getCount and getView read the new rows.
     */
    public void setData(List<AccountListBean.ResultBean.ListBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // When no recycled row is available, inflate one and cache its child views in the tag so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_star, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.state = (View) convertView.findViewById(R.id.s_state);
            viewHolder.name = (TextView) convertView.findViewById(R.id.s_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.s_time);
            viewHolder.type = (TextView) convertView.findViewById(R.id.s_type);
            viewHolder.num = (TextView) convertView.findViewById(R.id.s_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // operationType picks the marker and the sign. Type 1 uses shape_poi_ex, the label "获得"
        // and a plus, so an amount of 5 reads "+5". Type 2 uses shape_poi_ext, "消耗" and a minus,
        // so it reads "-5". Type 3 uses shape_poi_ext, a payment-channel label and the bare
        // amount.
        if(list.get(position).getOperationType()==1){

            viewHolder.state.setBackgroundResource(R.drawable.shape_poi_ex);
            viewHolder.type.setText("获得");
            viewHolder.num.setText("+"+list.get(position).getOperationMoney());

        }else if(list.get(position).getOperationType()==2){

            viewHolder.state.setBackgroundResource(R.drawable.shape_poi_ext);
            viewHolder.type.setText("消耗");
            viewHolder.num.setText("-"+list.get(position).getOperationMoney());

        }else if(list.get(position).getOperationType()==3){

            viewHolder.state.setBackgroundResource(R.drawable.shape_poi_ext);
            viewHolder.type.setText("微信/支付宝");
            viewHolder.num.setText(list.get(position).getOperationMoney());

        }

        viewHolder.name.setText(""+list.get(position).getDeail());
        // The empty-string concatenation turns createTime into text before DateUtils.getStringTime
        // formats it.
        viewHolder.time.setText(DateUtils.getStringTime(""+list.get(position).getCreateTime()));

        return convertView;
    }

    private class ViewHolder {

        View state;
        TextView name;
        TextView time;
        TextView type;
        TextView num;
    }

}
