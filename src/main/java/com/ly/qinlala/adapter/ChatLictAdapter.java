/*
 * Shows one item_msg row per Conversation from the IM SDK. Each row holds the peer's avatar and
 * nickname, plus the time and a preview of the latest message. Only conversations holding at least
 * one message are filled in; rows for empty ones are cleared. The caller owns the list and
 * replaces it through setData, which redraws. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.ly.qinlala.R;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

/**
 * 会话列表
 */
public class ChatLictAdapter extends BaseAdapter {
    private Context context;
    private List<Conversation> list;

    public ChatLictAdapter(Context ctt, List<Conversation> spList){
        this.context = ctt;
        this.list = spList;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setData(List<Conversation> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Children are looked up once when the row is inflated and cached in the tag for later
        // reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_msg, viewGroup, false);
            holder = new ViewHolder();
            holder.pic = view.findViewById(R.id.h_pic);
            holder.title = view.findViewById(R.id.h_name);
            holder.con = view.findViewById(R.id.h_con);
            holder.time = view.findViewById(R.id.h_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A conversation with no messages clears every field, since a recycled row would otherwise
        // keep the previous conversation's avatar, name, time and text.
        if (list.get(i).getAllMessage().size() > 0) {
            // The conversation's target info is cast to UserInfo to read the avatar URL and the
            // nickname.
            UserInfo convUserInfo = (UserInfo) list.get(i).getTargetInfo();
            Tools.loadImage(context, convUserInfo.getAvatar(), holder.pic);
            holder.title.setText(convUserInfo.getNickname());
            // The latest message is taken as the last element of getAllMessage(); with three
            // messages that is index 2.
            Message me = list.get(i).getAllMessage().get(list.get(i).getAllMessage().size() - 1);
            holder.time.setText(DateUtils.getStringTime(me.getCreateTime() + ""));
            // Text messages show their own text, while image and voice messages show the
            // placeholders [ 图片 ] (image) and [ 语音 ] (voice).
            if (me.getContentType() == ContentType.text) {
                TextContent te = (TextContent) me.getContent();
                holder.con.setText(te.getText());
            } else if (me.getContentType() == ContentType.image) {
                holder.con.setText("[ 图片 ]");
            } else if (me.getContentType() == ContentType.voice) {
                holder.con.setText("[ 语音 ]");
            }
        } else {
            holder.pic.setImageDrawable(null);
            holder.title.setText("");
            holder.time.setText("");
            holder.con.setText("");
        }
        return view;
    }

    private class ViewHolder {
        TextView title,con,time;
        RoundAngleImageView pic;
    }
}
