/*
 * Fills the city picker's grid with one chip per city name. The list comes from the constructor or
 * setData, and each chip only shows the city's name. Taps are left to the caller.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.AllCityBean;

import java.util.List;

/**
 * City chips of the city picker. The chip is not clickable itself, so taps reach the caller's
 * OnItemClickListener.
 */
public class SeAddAdapter extends BaseAdapter {

    private Context context;
    /**
     * Indexed by position; the caller's click handler is expected to read the city from this same
     * list.
     */
    private List<AllCityBean.ResultBean> list;

    public SeAddAdapter(Context context, List<AllCityBean.ResultBean> list) {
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

    public void setData(List<AllCityBean.ResultBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            // Reuses the label chip layout. Only the text is set, so colour and background stay as
            // the layout defines them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_screen, parent, false);
            name = convertView.findViewById(R.id.tv_screen_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        // The TextView comes from the tag on reuse, so only the name needs setting per bind.
        name.setText(list.get(position).getCityName());
        return convertView;
    }
}
