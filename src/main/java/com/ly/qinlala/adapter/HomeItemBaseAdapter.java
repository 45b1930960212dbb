/*
 * A BaseAdapter that shows one rounded image per banner list entry. The isSp flag, chosen by which
 * constructor is used, decides whether each row loads the entry's picture URL or its head URL.
 * getView inflates item_homeitati only when no recycled view is offered, and keeps the image view
 * in the view's tag for reuse.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class HomeItemBaseAdapter extends BaseAdapter {

    private Context context;
    private List<BannerBean.ResultBean.ListBean> lista;
    /**
     * Defaults to false, so the two-argument constructor shows head images.
     */
    private boolean isSp=false;
    public HomeItemBaseAdapter(Context context, List<BannerBean.ResultBean.ListBean> lista) {
        this.context=context;
        this.lista=lista;
    }
    public HomeItemBaseAdapter(Context context, List<BannerBean.ResultBean.ListBean> lista,boolean isSp) {
        this.context=context;
        this.lista=lista;
        this.isSp=isSp;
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
        // A recycled convertView already carries its holder in the tag, so inflation and the view
        // lookup happen once per physical row.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_homeitati,parent,false);
            w=new ViewHolderA();

            w.w_pic=convertView.findViewById(R.id.h_pic);
            convertView.setTag(w);
        }else{
            w=(ViewHolderA)convertView.getTag();
        }
        // The URL is re-chosen and reloaded on every bind, so a recycled view never keeps the
        // previous entry's image source.
        if(isSp) {
            Tools.loadImage(context, lista.get(position).getPicUrl(), w.w_pic);
        }else{
            Tools.loadImage(context, lista.get(position).getHeadUrl(), w.w_pic);
        }
        return convertView;
    }
    private class ViewHolderA{
        RoundAngleImageView w_pic;
    }
}
