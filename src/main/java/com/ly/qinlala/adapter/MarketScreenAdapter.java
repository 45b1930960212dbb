/*
 * A BaseAdapter for single-choice filter chips of product types. Each bean's ckState marks it as
 * selected. Selection lives in the beans themselves, and getSelected hands back the whole list for
 * the caller to scan. Tapping a chip rewrites the states across the list and redraws, and getView
 * styles each chip from its state.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MarkerTypeBean;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

public class MarketScreenAdapter extends BaseAdapter {
    private List<MarkerTypeBean.ResultBean.ListBean> list;
    private Context context;

    public MarketScreenAdapter(Context context, List<MarkerTypeBean.ResultBean.ListBean> list) {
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
     * Returns the full list, not a filtered one. The caller must find the entry whose ckState is
     * true. After any tap through this adapter, at most one entry is true.
     */
    public List<MarkerTypeBean.ResultBean.ListBean> getSelected() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_screen, parent, false);
            h = new ViewHolder();
            h.name = convertView.findViewById(R.id.tv_screen_name);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Styling is recomputed on every bind, so a recycled chip cannot keep another entry's
        // selected look.
        if (list.get(position).getCkState()) {
            h.name.setTextColor(context.getResources().getColor(R.color.white));
            h.name.setBackgroundResource(R.drawable.shape_screen_bluebg);
        } else {
            h.name.setTextColor(context.getResources().getColor(R.color.gr_text));
            h.name.setBackgroundResource(R.drawable.shape_screen_grbg);
        }
        h.name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A tapped chip that is already selected clears every state, leaving nothing
                // chosen. Otherwise all are cleared and only the tapped one is set. For example,
                // with B selected among A, B and C, tapping B leaves none selected and tapping C
                // leaves only C.
                if (list.get(position).getCkState()) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCkState(false);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCkState(false);
                    }
                    list.get(position).setCkState(true);
                }
                // Redraws every visible chip, because the loop may have changed states on rows
                // other than the tapped one.
                notifyDataSetChanged();
            }
        });
        h.name.setText(list.get(position).getProductType());
        return convertView;
    }

    private class ViewHolder {
        TextView name;

    }
}
