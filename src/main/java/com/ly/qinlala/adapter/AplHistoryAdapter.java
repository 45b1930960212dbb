/*
 * Binds a list of AplHistoryBean.ResultBean rows to item_apl_history views. Each row shows the
 * product name and the start time, plus either a cancel view or a state image depending on the
 * row's status. The caller supplies the list and an AppealHistoryAct.IListBack. setData swaps in a
 * new list and redraws. Tapping a row's cancel view sends that row's id, as a string, back through
 * the callback. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.act.AppealHistoryAct;
import com.ly.qinlala.bean.AplHistoryBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

public class AplHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference exactly as passed in, and getCount and getView index into it directly, so
     * it must not be null.
     */
    private List<AplHistoryBean.ResultBean> list;
    private AppealHistoryAct.IListBack iListBack;

    public AplHistoryAdapter(Context ctt, List<AplHistoryBean.ResultBean> spList, AppealHistoryAct.IListBack iListBack){
        this.context = ctt;
        this.list = spList;
        this.iListBack = iListBack;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the whole list, then calls notifyDataSetChanged so the host re-queries getCount and
     * rebinds the visible rows.
     */
    public void setData(List<AplHistoryBean.ResultBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so a new row is inflated, its children
        // are looked up once and the holder goes into the tag; otherwise the holder comes back
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_apl_history, viewGroup, false);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.s_title);
            holder.time = view.findViewById(R.id.s_time);
            holder.state = view.findViewById(R.id.kc_state);
            holder.cancel = view.findViewById(R.id.s_cancel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(list.get(i).getProductName());
        // The start time is made a String by appending "" before DateUtils.getStringTime formats
        // it, and it follows the 开课时间 (class start time) label.
        holder.time.setText("开课时间  " + DateUtils.getStringTime(list.get(i).getStartTime() + ""));
        // Status 1 shows the cancel view and hides the state image, and any other status does the
        // reverse; both visibilities are set in each branch because a recycled row may still hold
        // the other state.
        if (list.get(i).getStatu() == 1) {
            holder.cancel.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
        } else {
            holder.cancel.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind and captures this call's final i, so a recycled
        // view reports the id of the row it now shows.
        holder.cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iListBack.back(list.get(i).getId() + "");
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView name,time,cancel;
        ImageView state;
    }
}
