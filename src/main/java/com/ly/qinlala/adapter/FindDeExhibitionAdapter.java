/*
 * Shows a list of picture URLs as a grid of image cells, loading each URL into its own cell. The
 * list is set at construction, and no method here replaces it.
 */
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
 * Exhibition picture grid; each string is a picture URL.
 */
public class FindDeExhibitionAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public FindDeExhibitionAdapter(Context context, List<String> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView pic;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_findde_exhibition, parent, false);
            pic = convertView.findViewById(R.id.ex_pic);
            // The ImageView itself is stored as the tag, with no holder class, because a cell has
            // only this one child to find again when it is recycled.
            convertView.setTag(pic);
        } else {
            pic = (ImageView) convertView.getTag();
        }
        Tools.loadImage(context, list.get(position), pic);
        return convertView;
    }
}
