/*
 * Drives a picture-selection grid in which cell 0 is always an "add" tile and cells 1..n show the
 * chosen image Uris, with cell p mapped to list index p-1. Tapping the add tile asks the host
 * through ISelPic to pick another image, unless nine are already chosen. Each image cell's delete
 * icon removes that Uri from the list in place and refreshes the grid, so the caller holding the
 * list (or reading it through getData) sees the change.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ly.qinlala.R;
import com.ly.qinlala.act.PublicQchannelAct;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

public class SelPicAdapter extends BaseAdapter {
    private Context context;
    private List<Uri> list;
    private PublicQchannelAct.ISelPic iSelPic;

    public SelPicAdapter(Context context, List<Uri> list, PublicQchannelAct.ISelPic iSelPic) {
        this.context = context;
        this.list = list;
        this.iSelPic = iSelPic;
    }

    @Override
    public int getCount() {
        // The extra cell is the add tile, so an empty list still shows one cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public void setData(List<Uri> list){
        this.list=list;
        notifyDataSetChanged();
    }
    public List<Uri> getData(){
        return list;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sel_pic, parent, false);
            holder = new ViewHolder();
            holder.pic=convertView.findViewById(R.id.sel_pic);
            holder.del=convertView.findViewById(R.id.del_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
   // For example, cell 3 loads list index 2 through Glide. The add tile's delete icon is INVISIBLE
   // rather than GONE, so the tile keeps the same layout as the image cells.
   if (position==0){
       holder.pic.setImageResource(R.drawable.add_pic);
       holder.del.setVisibility(View.INVISIBLE);
   }else {
       Glide.with(context).load(list.get(position-1)).into(holder.pic);
       holder.del.setVisibility(View.VISIBLE);
   }


        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // The limit is checked before the position, so once nine images are chosen a tap
                // on any cell shows the "can't add more" toast. Below nine, only the add tile
                // reacts.
                if (list.size()>=9){
                    LjUtils.showToast(context,"不能在添加了");
                }else {
                    if (position==0){
                        iSelPic.back();
                    }

                }
            }
        });

        holder.del.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
               // Cell 0 has no image behind it, and its delete icon is invisible anyway.
               if (position!=0){
                   // Removes the Uri from the shared list itself. The refresh that follows rebinds
                   // every cell, so each listener then captures its new position.
                   list.remove(position-1);
                   SelPicAdapter.this.notifyDataSetChanged();
               }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        ImageView pic,del;


    }

}
