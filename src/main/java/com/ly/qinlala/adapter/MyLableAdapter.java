/*
 * Shows label chips and lets the user choose any number of them. The choice is stored on the label
 * beans in the shared list, not in the views. getView paints a chip blue with white text when its
 * bean's ckState is true and grey otherwise. A tap flips that flag and redraws. getSelected hands
 * the same list back for the caller to filter.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MyLableBean;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

/**
 * Label chips, several may be chosen: a tap toggles the label's ckState.
 */
public class MyLableAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so toggles made here are seen in the caller's list too.
     */
    private List<MyLableBean.ResultBean.ListBean> list;

    public MyLableAdapter(Context context, List<MyLableBean.ResultBean.ListBean> list) {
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

    public void setData(List<MyLableBean.ResultBean.ListBean> list) {
        this.list = list;
        // After the swap, the new beans' own ckState flags decide which chips show as chosen.
        notifyDataSetChanged();
    }

    /**
     * The whole list; callers pick the chosen labels by isCkState.
     */
    public List<MyLableBean.ResultBean.ListBean> getSelected() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_screen, parent, false);
            name = convertView.findViewById(R.id.tv_screen_name);
            // The tag holds the single TextView, so a recycled chip skips findViewById and casts
            // the tag back.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        final MyLableBean.ResultBean.ListBean b = list.get(position);
        name.setText(b.getProductType());
        // Both branches set colour and background, because a recycled chip may still carry the
        // other state's look.
        if (b.isCkState()) {
            name.setTextColor(context.getResources().getColor(R.color.white));
            name.setBackgroundResource(R.drawable.shape_screen_bluebg);
        } else {
            name.setTextColor(context.getResources().getColor(R.color.gr_text));
            name.setBackgroundResource(R.drawable.shape_screen_grbg);
        }
        // A fresh listener on every bind keeps the captured bean b in step with this position,
        // even for recycled views.
        name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The caller is not told of the toggle; notifyDataSetChanged repaints every chip,
                // and the flags are read later through getSelected.
                b.setCkState(!b.isCkState());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
