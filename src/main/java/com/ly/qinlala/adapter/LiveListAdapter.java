/*
 * Binds live-room entries to item_homethree cells: the host's head picture, the room name, a fixed
 * status label and the host's user name. Recycled cells keep their child views in a ViewHolder
 * tag. setData swaps the list reference and refreshes.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.LiveListBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * Running live rooms: host picture, room name, host name. Taps are handled by the caller.
 */
public class LiveListAdapter extends BaseAdapter {
    private Context context;
    private List<LiveListBean.ResultBean.ListBean> list;

    public LiveListAdapter(Context context, List<LiveListBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<LiveListBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homethree, parent, false);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.h_pic);
            holder.title = convertView.findViewById(R.id.h_title);
            // The layout's h_price slot shows the status and h_des shows the host name.
            holder.state = convertView.findViewById(R.id.h_price);
            holder.name = convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is read once and feeds all four fields of the cell.
        LiveListBean.ResultBean.ListBean bean = list.get(position);
        Tools.loadImage(context, bean.getHeadUrl(), holder.pic);
        holder.title.setText(bean.getRoomName());
        // The status text is a constant rather than a value read from the entry, so every row
        // shows the same live label whatever the entry holds.
        holder.state.setText("直播中");
        holder.name.setText(bean.getUserName());
        return convertView;
    }

    private class ViewHolder {
        RoundAngleImageView pic;
        TextView title, state, name;
    }
}
