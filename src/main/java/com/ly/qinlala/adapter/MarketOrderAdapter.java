/*
 * A BaseAdapter for order line items. Each row shows a purchase quantity with minus and plus
 * controls. Clicks change the num field on the shared bean in place, held between 1 and 999, and
 * then call notifyDataSetChanged so getView rebinds the text from the bean. At either limit a
 * toast is shown instead of a change.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MarketGoodsBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class MarketOrderAdapter extends BaseAdapter {
    private List<MarketGoodsBean> list;
    private Context context;

    public MarketOrderAdapter(Context context, List<MarketGoodsBean> list) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_list, parent, false);
            h = new ViewHolder();
            h.num = convertView.findViewById(R.id.et_order_num);
            h.num_del = convertView.findViewById(R.id.tv_order_del);
            h.num_add = convertView.findViewById(R.id.tv_order_add);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // The quantity is always rebound from the bean, so a recycled row shows the current item's
        // count, including right after a click changes it.
        h.num.setText("" + list.get(position).getNum());

        // Listeners are set anew on every bind so that the captured position matches the item now
        // shown. A recycled row keeping an old listener would edit the wrong bean.
        h.num_del.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                int odNum = list.get(position).getNum();
                // The lower bound is 1. For example, num 2 becomes 1, and a further tap on 1 only
                // shows the toast.
                if (odNum <= 1) {
                    Toast.makeText(context, "亲，不能再减了哟！", Toast.LENGTH_SHORT).show();
                } else {
                    list.get(position).setNum(odNum - 1);
                    notifyDataSetChanged();
                }
            }
        });
        h.num_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                int odNum = list.get(position).getNum();
                // The upper bound is 999. For example, 998 becomes 999, and a tap at 999 only
                // shows the toast.
                if (odNum >= 999) {
                    Toast.makeText(context, "亲，达到最大购买额度了哟！", Toast.LENGTH_SHORT).show();
                } else {
                    list.get(position).setNum(odNum + 1);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
    private class ViewHolder {
        RoundAngleImageView list_pic;
        EditText num;
        TextView num_del, num_add;
    }

    public interface ITextBack {
        void teBack(int position);
    }
}
