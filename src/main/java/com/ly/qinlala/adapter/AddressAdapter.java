/*
 * Shows shipping addresses in item_addr rows and passes each row action to an
 * AddressMangeAct.IAdapterBack callback. getView fills in the consignee, phone, and area plus
 * detailed address, and ticks the checkbox from isOpen. It then attaches listeners for the current
 * position: edit passes the id, delete confirms first and then passes the id, and the checkbox
 * makes this row the single default and reports its position. Tapping the whole row hands the id,
 * name, phone and a joined address to selAdd.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.act.AddressMangeAct;
import com.ly.qinlala.bean.AddressBean;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<AddressBean.ResultBean> list;
    private String type;
    /**
     * Receives the edit, delete, default and selection events; the adapter's own state change is
     * limited to the isOpen flags.
     */
    private AddressMangeAct.IAdapterBack iAdapterBack;

    public AddressAdapter(Context context, List<AddressBean.ResultBean> list,AddressMangeAct.IAdapterBack iAdapterBack,String type) {
        this.context = context;
        this.list = list;
        this.type=type;
        this.iAdapterBack=iAdapterBack;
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

    public void setData(List<AddressBean.ResultBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addr, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.isdefault = (CheckBox) convertView.findViewById(R.id.addr_checkBox);
            viewHolder.name = (TextView) convertView.findViewById(R.id.addr_name);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.addr_phone);
            viewHolder.address = (TextView) convertView.findViewById(R.id.addr_addr);
            viewHolder.edit = (TextView) convertView.findViewById(R.id.addr_edit);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.addr_del);
            viewHolder.allLay=(RelativeLayout) convertView.findViewById(R.id.all_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(list.get(position).getConsigneeName());
        viewHolder.phone.setText(list.get(position).getTelephone());
        viewHolder.address.setText(""+list.get(position).getArea()+list.get(position).getDetailedAddress());

        // Listeners are attached on every bind, not only at inflation, so a recycled row never
        // acts on the position it showed before.
        viewHolder.edit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iAdapterBack.edit(""+list.get(position).getId());
            }
        });

        viewHolder.delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Deletion passes through a confirm dialog. The negative button has no listener,
                // so it only closes the dialog, and delete runs solely from the positive button.
                new AlertDialog.Builder(context)
                        .setMessage("确定删除该条地址吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                iAdapterBack.delete(""+list.get(position).getId());
                            }
                        }).create().show();
            }
        });

        // The checked state is reset from isOpen on every bind, because a recycled checkbox keeps
        // whatever state its previous row left.
        if(list.get(position).getIsOpen()==1){
            viewHolder.isdefault.setChecked(true);
        }else {
            viewHolder.isdefault.setChecked(false);
        }

        viewHolder.isdefault.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Clearing every row's flag before setting this one leaves at most one default.
                // The redraw then sets each box from isOpen again, so a tap on a box that was
                // already checked, which toggles it off, is undone. def receives the position, not
                // the id.
                for(int i=0;i<list.size();i++){
                    list.get(i).setIsOpen(0);
                }
                list.get(position).setIsOpen(1);
                notifyDataSetChanged();
                iAdapterBack.def(position);
            }
        });

        viewHolder.allLay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Here area and detail are joined with two spaces, while the display line joins
                // them directly. For example, area "A" and detail "B" give "A  B" in this call and
                // "AB" on screen.
                iAdapterBack.selAdd(""+list.get(position).getId(),list.get(position).getConsigneeName(),list.get(position).getTelephone(),""+list.get(position).getArea()+"  "+list.get(position).getDetailedAddress());
            }
        });

        return convertView;
    }

    private class ViewHolder {

        CheckBox isdefault;
        TextView name;
        TextView phone;
        TextView address;
        TextView edit;
        TextView delete;
        RelativeLayout allLay;

    }
}
