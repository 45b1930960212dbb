/*
 * Renders the comments under one post as single coloured text lines inside a nested list. A
 * top-level comment reads "author: text", and a reply reads "author 回复 parentAuthor :text", where
 * the parent's name is looked up in the same list. The name part is wrapped in an HTML font tag
 * and parsed with Html.fromHtml. Tapping a row reports the position, post id, comment id and
 * author name through the IPlBack supplied by QChannelAdapter.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.QChannelBean;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

public class QCPlAdapter extends BaseAdapter {
    /**
     * Receives row taps and is called from the click listener set in getView.
     */
    private QChannelAdapter.IPlBack iPlBack;
    private Context context;
    private List<QChannelBean.ResultBean.ListBean.CommentBean> list;

    public QCPlAdapter(Context context, List<QChannelBean.ResultBean.ListBean.CommentBean> list, QChannelAdapter.IPlBack iPlBack) {
        this.context = context;
        this.list = list;
        this.iPlBack = iPlBack;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qcpl, parent, false);
            holder = new ViewHolder();
            holder.con = convertView.findViewById(R.id.q_tx_con);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A null or empty parentId marks a top-level comment, and anything else is treated as a
        // reply.
        if (TextUtils.isEmpty(list.get(position).getParentId())) {
            String nam = list.get(position).getIssueName() + ": ";
            String s = "<font color='#2693E5'>" + nam + "</font>" + list.get(position).getDeail();
            holder.con.setText(Html.fromHtml(s));
        } else {

            String iddd = list.get(position).getParentId();
            String hfte = "";
            // Scans the whole comment list for the comment whose id equals parentId, so each reply
            // row costs one pass over the list. If several match, the last one wins. If none
            // match, hfte stays "", giving text such as "Ann 回复  :".
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(iddd)) {
                    hfte=list.get(i).getIssueName();
                }
            }
            String tat = list.get(position).getIssueName() +  " 回复 "+hfte+" :";
            String s = "<font color='#2693E5'>" + tat + "</font>" + list.get(position).getDeail();
            holder.con.setText(Html.fromHtml(s));
        }
        // The listener is replaced on every bind so that it captures this row's current position
        // rather than the one from an earlier binding.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Arguments are passed in the order (row position, dynamicId of the post, this
                // comment's id, its author name), which QChannelAdapter forwards to plPeBack.
                iPlBack.back(position,list.get(position).getDynamicId(),list.get(position).getId(),list.get(position).getIssueName());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView con;

    }


}
