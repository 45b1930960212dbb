/*
 * A BaseAdapter that shows one rounded product image per teaching-material entry, using the same
 * item_homeitati row layout as the home banner adapter. Tapping a row opens TeachingAct and passes
 * the entry's id as a string extra named "id". Rows are reused through a tag-held holder.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ly.qinlala.R;
import com.ly.qinlala.act.TeachingAct;
import com.ly.qinlala.bean.MaterialBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {

    private Context context;
    private List<MaterialBean.ResultBean.ListBean> lista;

    public MaterialAdapter(Context context, List<MaterialBean.ResultBean.ListBean> lista) {
        this.context=context;
        this.lista=lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    public void setData(){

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
        ViewHolderA w=null;
        if(convertView==null){
            // Inflation and the image lookup happen only for a fresh row. A recycled row takes its
            // holder from the tag.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_homeitati,parent,false);
            w=new ViewHolderA();
            w.w_pic=convertView.findViewById(R.id.h_pic);
            convertView.setTag(w);
        }else{
            w=(ViewHolderA)convertView.getTag();
        }
        Tools.loadImage(context, lista.get(position).getProductUrl(), w.w_pic);
        // The click listener is replaced on each bind so that it captures the position of the
        // entry now shown, not one from before recycling.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The id is turned into a String by concatenation, so the receiving activity must
                // read the "id" extra as a String rather than as a number.
                context.startActivity(new Intent(context, TeachingAct.class)
                .putExtra("id",""+lista.get(position).getId()));
            }
        });
        return convertView;
    }
    private class ViewHolderA{
        RoundAngleImageView w_pic;

    }
}
