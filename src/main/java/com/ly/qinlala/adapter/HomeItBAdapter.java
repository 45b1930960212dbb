/*
 * Binds organization entries into rows with an avatar, organization name and label, and a tap
 * opens the organization detail screen with the row's id. It uses the same bean type as
 * HomeItAAdapter but reads the organization name. setData lets the host swap the list and redraw.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.act.MechanismDetailAct;
import com.ly.qinlala.bean.HomeTeacherBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

import java.util.List;

public class HomeItBAdapter extends BaseAdapter {

    private Context context;
    private List<HomeTeacherBean.ResultBean.ListBean> lista;

    public HomeItBAdapter(Context context, List<HomeTeacherBean.ResultBean.ListBean> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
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
     * Replaces the list and notifies observers; taps after this read the new list at the row's
     * position.
     */
    public void setData(List<HomeTeacherBean.ResultBean.ListBean> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderA holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hometwo, parent, false);
            holder = new ViewHolderA();
            holder.w_pic = (RoundImageView) convertView.findViewById(R.id.h_pic);
            holder.name = (TextView) convertView.findViewById(R.id.h_name);
            holder.info = (TextView) convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderA) convertView.getTag();
        }
        // Loads only when the URL is non-null and non-empty; an empty URL leaves the image view
        // unchanged.
        if (!TextUtils.isEmpty(lista.get(position).getTopUrl())) {
            Tools.loadImage(context,lista.get(position).getTopUrl(),holder.w_pic);
        }
        holder.name.setText(lista.get(position).getOrganizationName());
        holder.info.setText(lista.get(position).getLabel());
        // Set on each bind because rows are recycled. The id extra is built by string
        // concatenation, e.g. 15 becomes "15".
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                context.startActivity(new Intent(context, MechanismDetailAct.class).putExtra("id",""+lista.get(position).getId()));
            }
        });

        return convertView;
    }

    /**
     * Holds the avatar and the name and label views of item_hometwo.
     */
    private class ViewHolderA {
        RoundImageView w_pic;
        TextView name, info;
    }
}
