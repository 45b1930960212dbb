package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ly.qinlala.R;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * Cells of a post: its pictures (picType 1) or its one video (picType 2, shown with a play mark).
 * Cells take no clicks of their own, so the grid's item click (handled by the caller) works.
 */
public class QChannelPicAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int picType;

    public QChannelPicAdapter(Context context, List<String> list, int picType) {
        this.context = context;
        this.list = list;
        this.picType = picType;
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
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qchannel_pic, parent, false);
            h = new ViewHolder();
            h.pic = convertView.findViewById(R.id.q_pic);
            h.play = convertView.findViewById(R.id.q_play);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        Tools.loadImage(context, list.get(position), h.pic);
        h.play.setVisibility(picType == 2 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        ImageView pic, play;
    }
}
