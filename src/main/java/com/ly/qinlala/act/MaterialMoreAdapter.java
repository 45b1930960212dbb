/*
 * Binds a list of product items to recycled list rows, caching each row's child views in a holder
 * stored as the row's tag. Each bind fills the image, name, price and watch count, and sets a
 * click handler that opens TeachingAct for that item. Price text depends on the charge flag: 0
 * shows "免费", anything else shows "￥" followed by the new price. setData swaps in a new list and
 * asks the list widget to redraw.
 */
package com.ly.qinlala.act;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.MaterialBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class MaterialMoreAdapter extends BaseAdapter {
    private List<MaterialBean.ResultBean.ListBean> list;
    private Context context;

    public MaterialMoreAdapter(Context context, List<MaterialBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list given to the constructor or setData must not be null, because its size is read
        // directly here and items are read by position in getView.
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
     * Keeps the caller's list reference rather than building a new one; notifyDataSetChanged makes
     * the widget call getCount and getView again.
     */
    public void setData(List<MaterialBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderA holder = null;
        // A row is inflated and searched with findViewById only when no recycled view is offered;
        // recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homethree, parent, false);
            holder = new ViewHolderA();
            holder.image = convertView.findViewById(R.id.h_pic);
            holder.title = convertView.findViewById(R.id.h_title);
            holder.price = convertView.findViewById(R.id.h_price);
            holder.description = convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderA) convertView.getTag();
        }
        // Every field is set on each bind, because a recycled row still shows whatever item it
        // displayed before.
        Tools.loadImage(context, list.get(position).getProductUrl(), holder.image);
        holder.title.setText(list.get(position).getProductName());
        if (list.get(position).getIsCharge() == 0) {
            holder.price.setText("免费");
        } else {
            holder.price.setText("￥" + list.get(position).getNewPrice());
        }
        holder.description.setText(list.get(position).getWatchCount() + "人观看");
        // The listener is replaced on every bind, so a recycled row opens the item at its current
        // position and not the item it showed earlier.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The id goes into the extra as a string by concatenation, so an id of 42 arrives
                // as "42".
                context.startActivity(new Intent(context,
                        TeachingAct.class).putExtra("id", "" + list.get(position).getId()));
            }
        });
        return convertView;
    }


    private class ViewHolderA {
        RoundAngleImageView image;
        TextView title, price, description;
    }
}
