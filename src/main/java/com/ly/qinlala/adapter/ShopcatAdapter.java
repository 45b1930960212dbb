/*
 * Drives the editable cart as an expandable list of shops and their lines. Two lists share
 * positions: list holds each shop's lines, and groupList holds that shop's state, namely its
 * all-checked flag and edit mode. Checkbox taps update those flags locally, redraw, then call
 * isAll and calPrice on the callback. Quantity changes and deletions only pass the line's ids and
 * positions to the callback.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.ShopAllBean;
import com.ly.qinlala.bean.ShopCarBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * Shopping cart: one group per shop with a select-all box and an edit switch, one child per cart
 * line with a box, +/- and (while editing) delete. Count changes and deletes go to ICarNumBack,
 * which asks the server and then calls setData.
 */
public class ShopcatAdapter extends BaseExpandableListAdapter {

    /**
     * Implemented by the screen that owns the cart; every method is called from a tap inside this
     * adapter.
     */
    public interface ICarNumBack {
        /**
         * Fired by +, with the product id, the count at tap time, the spec id and the row's
         * positions. The adapter does not change the count itself.
         */
        void addBack(String id, int goodsNum, String goodsSize, int groupPosition, int childPosition);

        /**
         * Fired by -, with the same arguments as addBack. Any lower limit on the count is left to
         * the implementer.
         */
        void delBack(String id, int goodsNum, String goodsSize, int groupPosition, int childPosition);

        /**
         * Fired only after the delete dialog is confirmed. The adapter removes nothing itself.
         */
        void delCar(String id, String goodsSize, int groupPosition, int childPosition);

        /**
         * Called after every checkbox change, right after isAll, so totals reflect the new flags.
         */
        void calPrice();

        /**
         * Called first after every checkbox change, so the caller can update its overall
         * select-all state.
         */
        void isAll();
    }

    private Context context;
    private List<List<ShopCarBean.ResultBean.ListBean>> list;
    /**
     * Must match list in length and order; both getGroupView and getChildView read it by
     * groupPosition.
     */
    private List<ShopAllBean> groupList;
    /**
     * Receives every count change, delete and price refresh; it is not checked for null.
     */
    private ICarNumBack back;

    public ShopcatAdapter(Context context, List<List<ShopCarBean.ResultBean.ListBean>> list, List<ShopAllBean> groupList, ICarNumBack back) {
        this.context = context;
        this.list = list;
        this.groupList = groupList;
        this.back = back;
    }

    /**
     * Both lists are replaced together so their positions stay aligned.
     */
    public void setData(List<List<ShopCarBean.ResultBean.ListBean>> list, List<ShopAllBean> groupList) {
        this.list = list;
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so the caller sees the ckState flags set by the checkboxes here.
     */
    public List<List<ShopCarBean.ResultBean.ListBean>> getData() {
        return list;
    }

    /**
     * Returns the live per-shop state list, including the all-checked and edit flags.
     */
    public List<ShopAllBean> getCkData() {
        return groupList;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes list by group, so a group whose inner list is empty shows no children.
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
        // Child taps are not reported as child clicks; all interaction goes through each row's own
        // views.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcat_group, parent, false);
            h = new GroupHolder();
            h.ck = convertView.findViewById(R.id.g_ck);
            h.name = convertView.findViewById(R.id.g_name);
            h.edit = convertView.findViewById(R.id.g_edit);
            convertView.setTag(h);
        } else {
            h = (GroupHolder) convertView.getTag();
        }
        final List<ShopCarBean.ResultBean.ListBean> group = list.get(groupPosition);
        // Captured with the group so the listeners below change this shop's state.
        final ShopAllBean state = groupList.get(groupPosition);
        h.name.setText(group.isEmpty() ? "" : group.get(0).getShopName());
        // A click listener is used rather than a check-change one, so this programmatic setChecked
        // fires no callback.
        h.ck.setChecked(state.isAllState());
        h.ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state.
                boolean c = ((CheckBox) v).isChecked();
                state.setAllState(c);
                // Every line of the shop takes the same value, e.g. unchecking a shop with three
                // lines clears all three.
                for (ShopCarBean.ResultBean.ListBean b : group) {
                    b.setCkState(c);
                }
                notifyDataSetChanged();
                // The order matters to the caller: the overall flag is updated before the price is
                // recalculated.
                back.isAll();
                back.calPrice();
            }
        });
        // The label reads 完成 while the shop is being edited and 编辑 otherwise.
        h.edit.setText(state.isEdit() ? "完成" : "编辑");
        h.edit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The redraw lets every child of this shop show or hide its delete button
                // according to the new mode.
                state.setEdit(!state.isEdit());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcat_child, parent, false);
            h = new ChildHolder();
            h.ck = convertView.findViewById(R.id.c_ck);
            h.pic = convertView.findViewById(R.id.c_pic);
            h.name = convertView.findViewById(R.id.c_name);
            h.spec = convertView.findViewById(R.id.c_spec);
            h.price = convertView.findViewById(R.id.c_price);
            h.sub = convertView.findViewById(R.id.c_sub);
            h.num = convertView.findViewById(R.id.c_num);
            h.add = convertView.findViewById(R.id.c_add);
            h.del = convertView.findViewById(R.id.c_del);
            convertView.setTag(h);
        } else {
            h = (ChildHolder) convertView.getTag();
        }
        final List<ShopCarBean.ResultBean.ListBean> group = list.get(groupPosition);
        final ShopCarBean.ResultBean.ListBean b = group.get(childPosition);
        // Ids are turned into strings by concatenating with "", because the callback takes
        // strings.
        final String id = "" + b.getProductId();
        final String size = "" + b.getProNormId();
        Tools.loadImage(context, b.getProductUrl(), h.pic);
        h.name.setText(b.getProductName());
        h.spec.setText(b.getProNorm());
        h.price.setText("￥" + b.getPrice());
        h.num.setText("" + b.getNumber());
        h.ck.setChecked(b.isCkState());
        // Unlike the group box, this updates one line and then derives the shop flag from all its
        // lines.
        h.ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.setCkState(((CheckBox) v).isChecked());
                // all starts true and is ANDed with each line, so any unchecked line clears the
                // shop flag; e.g. true, false, true gives false.
                boolean all = true;
                for (ShopCarBean.ResultBean.ListBean o : group) {
                    all &= o.isCkState();
                }
                groupList.get(groupPosition).setAllState(all);
                notifyDataSetChanged();
                back.isAll();
                back.calPrice();
            }
        });
        // b.getNumber() is read when the tap happens, not when the row was bound.
        h.add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                back.addBack(id, b.getNumber(), size, groupPosition, childPosition);
            }
        });
        h.sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                back.delBack(id, b.getNumber(), size, groupPosition, childPosition);
            }
        });
        // The delete button shows only while this shop is in edit mode, which is toggled by the
        // header's edit switch.
        h.del.setVisibility(groupList.get(groupPosition).isEdit() ? View.VISIBLE : View.GONE);
        h.del.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A confirm dialog stands between the tap and the delete; 取消 only closes it.
                new AlertDialog.Builder(context)
                        .setMessage("确定删除该商品吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Ids and positions are those captured when this row was last
                                // bound.
                                back.delCar(id, size, groupPosition, childPosition);
                            }
                        })
                        .create()
                        .show();
            }
        });
        return convertView;
    }

    /**
     * Header views cached in the group row's tag.
     */
    private class GroupHolder {
        CheckBox ck;
        TextView name, edit;
    }

    /**
     * Line views cached in the child row's tag, including the +/- and delete controls.
     */
    private class ChildHolder {
        CheckBox ck;
        ImageView pic;
        TextView name, spec, price, sub, num, add, del;
    }
}
