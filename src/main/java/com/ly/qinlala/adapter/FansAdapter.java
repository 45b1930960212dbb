/*
 * Shows user entries with an avatar, name, phone and follow label, and asks for confirmation
 * before passing a follow or unfollow request back to the host. A tap on the label opens a dialog,
 * and only its positive button calls the IListBack callback, with the row's current status and id
 * as strings. The adapter never changes a label itself; new state appears only after the host
 * calls setData with a fresh list.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.bean.FansBean;
import com.ly.qinlala.frag.FansFrag;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

import java.util.List;

public class FansAdapter extends BaseAdapter {

    private Context context;
    private List<FansBean.ResultBean> list;
    /**
     * Called once for each confirmed dialog, with the row's status before the action and the row's
     * id.
     */
    private FansFrag.IListBack iListBack;

    public FansAdapter(Context context, List<FansBean.ResultBean> list, FansFrag.IListBack iListBack) {
        this.context = context;
        this.list = list;
        this.iListBack = iListBack;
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

    public void setData(List<FansBean.ResultBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fans, viewGroup, false);
            holder = new ViewHolder();
            holder.w_pic = (RoundImageView) convertView.findViewById(R.id.h_pic);
            holder.name = (TextView) convertView.findViewById(R.id.h_name);
            holder.phone = (TextView) convertView.findViewById(R.id.h_phone);
            holder.foState = (TextView) convertView.findViewById(R.id.h_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Tools.loadImage(context, list.get(position).getHeadUrl(), holder.w_pic);
        holder.name.setText(list.get(position).getUserName());
        holder.phone.setText(list.get(position).getTelephone());
        // Only the value 1 shows the followed label; 0, 2 or any other value shows the
        // not-followed label.
        if (list.get(position).getIsAttention() == 1) {
            holder.foState.setText("已关注");
        } else {
            holder.foState.setText("未关注");
        }
        // The handler is reset on every bind, so a recycled row acts on its current position. The
        // dialog message is chosen by the same status test as the label.
        holder.foState.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //1为已关注，其他为未关注
                new AlertDialog.Builder(context)
                        .setMessage(list.get(position).getIsAttention() == 1 ? "确定取消关注他吗" : "确定关注他吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: a followed row with id 7 calls back("1", "7"). The
                                // cancel button has no listener and only closes the dialog.
                                iListBack.back(list.get(position).getIsAttention() + "", list.get(position).getId() + "");
                            }
                        })
                        .create()
                        .show();
            }
        });
        return convertView;
    }

    /**
     * Holds the avatar and the three text views; foState is both the status label and the tap
     * target.
     */
    private class ViewHolder {
        RoundImageView w_pic;
        TextView name, phone, foState;
    }
}
