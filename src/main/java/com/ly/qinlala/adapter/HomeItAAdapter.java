/*
 * Binds teacher entries into rows with an avatar, name and label, and each tap opens the teacher
 * detail screen with the row's id. The list comes from the constructor and is read by position in
 * both getView and the tap handler.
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
import com.ly.qinlala.act.TeacherDetailAct;
import com.ly.qinlala.bean.HomeTeacherBean;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

import java.util.List;

public class HomeItAAdapter extends BaseAdapter {

    private Context context;
    private List<HomeTeacherBean.ResultBean.ListBean> lista;

    public HomeItAAdapter(Context context, List<HomeTeacherBean.ResultBean.ListBean> lista) {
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

    public void setData() {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderA holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homeone, parent, false);
            holder = new ViewHolderA();
            holder.w_pic = (RoundImageView) convertView.findViewById(R.id.h_pic);
            holder.name = (TextView) convertView.findViewById(R.id.h_name);
            holder.info = (TextView) convertView.findViewById(R.id.h_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderA) convertView.getTag();
        }
        // The image is loaded only for a non-null, non-empty URL; otherwise the image view is left
        // as it is.
        if (!TextUtils.isEmpty(lista.get(position).getTopUrl())) {
            Tools.loadImage(context, lista.get(position).getTopUrl(), holder.w_pic);
        }
        // getName is bound here, while HomeItBAdapter binds getOrganizationName from the same bean
        // type.
        holder.name.setText(lista.get(position).getName());
        holder.info.setText(lista.get(position).getLabel());
        // Reassigned on every bind, so a recycled row opens the teacher at its current position.
        // The id goes as a string extra, e.g. 3 becomes "3".
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                context.startActivity(new Intent(context,TeacherDetailAct.class).putExtra("id",""+lista.get(position).getId()));
            }
        });

        return convertView;
    }

    /**
     * Holds the round avatar and the name and label text views of item_homeone.
     */
    private class ViewHolderA {
        RoundImageView w_pic;
        TextView name, info;
    }
}
