/*
 * Shows the cart lines about to be paid as an expandable list, with one group per shop. It reuses
 * the cart's group and child layouts, hides their checkboxes and buttons at inflation, and only
 * binds text and pictures. Nothing here changes the data.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.ShopCarBean;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * Read-only cart lines to be paid, grouped by shop. Uses the cart's rows with the boxes and
 * buttons hidden.
 */
public class ShopPayAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Outer list is one entry per shop and inner list that shop's lines. Group and child positions
     * index straight into it.
     */
    private List<List<ShopCarBean.ResultBean.ListBean>> list;

    public ShopPayAdapter(Context context, List<List<ShopCarBean.ResultBean.ListBean>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty inner list gives a shop header with no children.
        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; with hasStableIds false the list does not try to track rows
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means the expandable list does not treat a tap on a line as a child
        // click.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcat_group, parent, false);
            // Hidden once at inflation; recycled headers keep them hidden, since no bind step
            // shows them.
            convertView.findViewById(R.id.g_ck).setVisibility(View.GONE);
            convertView.findViewById(R.id.g_edit).setVisibility(View.GONE);
        }
        // The shop name comes from the group's first line. An empty group gets a blank name
        // instead of an index error.
        List<ShopCarBean.ResultBean.ListBean> group = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.g_name)).setText(group.isEmpty() ? "" : group.get(0).getShopName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcat_child, parent, false);
            // The cart line's checkbox and +/- buttons are hidden here, so the quantity cannot be
            // changed on this screen.
            convertView.findViewById(R.id.c_ck).setVisibility(View.GONE);
            convertView.findViewById(R.id.c_sub).setVisibility(View.GONE);
            convertView.findViewById(R.id.c_add).setVisibility(View.GONE);
            h = new ViewHolder();
            h.pic = convertView.findViewById(R.id.c_pic);
            h.name = convertView.findViewById(R.id.c_name);
            h.spec = convertView.findViewById(R.id.c_spec);
            h.price = convertView.findViewById(R.id.c_price);
            h.num = convertView.findViewById(R.id.c_num);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Both positions index the nested list, so they must lie within the outer and inner sizes.
        ShopCarBean.ResultBean.ListBean b = list.get(groupPosition).get(childPosition);
        Tools.loadImage(context, b.getProductUrl(), h.pic);
        h.name.setText(b.getProductName());
        h.spec.setText(b.getProNorm());
        h.price.setText("￥" + b.getPrice());
        // Quantity is shown with a leading x, e.g. a number of 3 reads x3.
        h.num.setText("x" + b.getNumber());
        return convertView;
    }

    /**
     * Caches the child row's views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView pic;
        TextView name, spec, price, num;
    }
}
