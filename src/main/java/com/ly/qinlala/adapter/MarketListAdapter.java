/*
 * A BaseAdapter for the market product list. Each row shows the product image, name, sales count
 * and promotional price. setData replaces the list and triggers a redraw. getView reuses recycled
 * rows through a tag-held holder, so the four views are looked up only once per inflated row.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MarketListBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class MarketListAdapter extends BaseAdapter {
    private List<MarketListBean.ResultBean.ListBean> list;
    private Context context;

    public MarketListAdapter(Context context, List<MarketListBean.ResultBean.ListBean> list) {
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
     * Swaps the list reference and notifies the view, so getCount and getView then read the new
     * data.
     */
    public void setData(List<MarketListBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_list, parent, false);
            h = new ViewHolder();
            h.list_pic = convertView.findViewById(R.id.list_pic);
            h.title = convertView.findViewById(R.id.mar_title);
            h.sales = convertView.findViewById(R.id.sales);
            // The price text view uses the id no_pic in the item layout.
            h.price = convertView.findViewById(R.id.no_pic);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        Tools.loadImage(context, list.get(position).getPicUrl(), h.list_pic);
        h.title.setText(list.get(position).getProductName());
        // Concatenating with a string literal means setText always receives a CharSequence, never
        // a bare number that could be taken as a resource id.
        h.sales.setText("" + list.get(position).getNumber());
        // Prefixes the price with a promo label and a yuan sign. For example, a new price of 12.5
        // shows "促销价 ￥12.5".
        h.price.setText("促销价 ￥" + list.get(position).getNewPrice());
        return convertView;
    }

    private class ViewHolder {
        RoundAngleImageView list_pic;
        TextView title;
        TextView sales;
        TextView price;

    }
}
